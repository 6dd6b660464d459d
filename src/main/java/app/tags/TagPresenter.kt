/*
 * Runs tag loads, creates, updates and deletes through TagRepository on the IO scheduler and
 * delivers outcomes to the attached TagListView on the main thread. Every subscription joins one
 * CompositeDisposable, so detachView both drops the view and cancels pending work, and callbacks
 * arriving without a view are skipped via getView()?. Loaded lists pass through freeAccountLimit
 * before display, and every failure becomes showError with a flag telling network errors apart.
 */
package app.tags

import api.NoNetworkException
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Tag
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class TagPresenter(private var view: TagListView?) {
    private val disposables = CompositeDisposable()
    private val repository = TagRepository()

    fun attachView(newView: TagListView) { view = newView }
    /**
     * clear() disposes current subscriptions but keeps the container usable for later calls after
     * a reattach.
     */
    fun detachView() { view = null; disposables.clear() }
    fun getView(): TagListView? = view

    fun loadTags(entityId: Long, localOnly: Boolean) {
        val disposable = repository.fetchTags(entityId, localOnly)
            .map(freeAccountLimit())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<Tag>> { tags ->
                getView()?.showTags(tags)
                // showTags runs even for an empty list, followed by showEmpty.
                if (tags.isEmpty()) getView()?.showEmpty() else getView()?.showContent()
                // Loading is hidden only on success; failures go to showError instead.
                getView()?.hideLoading()
            }, Consumer<Throwable> { e ->
                reportToView(e)
            })
        disposables.add(disposable)
    }

    fun deleteTag(tag: Tag) {
        getView()?.showLoading()
        val disposable = repository.deleteTag(tag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { getView()?.onSaveCompleted(true) }, Consumer<Throwable> { e ->
                reportToView(e)
            })
        disposables.add(disposable)
    }

    private fun pickSaveRequest(tag: Tag): Observable<Tag> {
        // A tag with no creation time is treated as new and created; otherwise it is updated by
        // uid.
        return if (tag.getCreatedAt() == null) repository.createTag(tag)
        else repository.updateTag(tag)
    }

    fun saveTag(tag: Tag) {
        getView()?.showLoading()
        val disposable = pickSaveRequest(tag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Tag> { getView()?.onSaveCompleted(true) }, Consumer<Throwable> { e ->
                reportToView(e)
            })
        disposables.add(disposable)
    }

    private fun reportToView(e: Throwable) {
        // True only for NoNetworkException; any other error reports false.
        getView()?.showError(e is NoNetworkException)
    }

    // Free accounts only get their three oldest tags.
    private fun freeAccountLimit() = Function<List<Tag>, List<Tag>> { tags ->
        val account = Ixreren.getCurrentAccount()
        // With a free account and five tags, the list is sorted oldest first and the first three
        // are kept; with two tags both are kept. Paid accounts get the list in its original order.
        if (account.isFree() && tags.isNotEmpty()) {
            tags.sortedWith(TagCreatedAtComparator()).subList(0, if (tags.size > 3) 3 else tags.size)
        } else tags
    }

    private class TagCreatedAtComparator : Comparator<Tag> {
        override fun compare(o1: Tag, o2: Tag): Int {
            // compareValues orders null before any value, so tags without a creation time sort
            // first.
            return compareValues(o1.getCreatedAt(), o2.getCreatedAt())
        }
    }
}
