package base

/**
 * Holds the attached screen. Results that arrive after detachView find a null view and are
 * dropped. The same presenter may be attached again when its screen's view is rebuilt, so
 * detaching keeps the presenter usable; onDestroy is the hook for releasing its work for good.
 */
abstract class BasePresenter<V> {

    var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    open fun onDestroy() {
    }
}
