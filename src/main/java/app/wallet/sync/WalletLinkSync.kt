package app.wallet.sync

import api.NoNetworkException
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonParseException
import com.ixreren.android.models.Errors
import com.ixreren.android.models.Steps
import com.ixreren.android.models.WalletLink
import com.google.gson.Gson as f_2
import com.google.gson.JsonObject as o_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * This class handles the polling of the wallet link while its connection is
 * processed asynchronously. It gives feedback to the listener according to the
 * current state of the process.
 */
class WalletLinkSync(listener: LinkListener?) {
    var listener: LinkListener? = listener
        private set
    private val api by lazy { WalletLinkRepository() }

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Receives the wallet link data and decides according to the
     * current status of the connection process what to do next.
     *
     * @param walletLink object received from the api, its state should be
     * checked during process.
     */
    private fun handleLinkSteps(walletLink: WalletLink) {
        // A link without connect data is reported as an error with no message.
        if (walletLink.connect == null) {
            handleError(null, null)
            return
        }

        // Counts down from the total. Example: 3 steps, 2 "completed" and 1 "running", leave 1, so
        // polling continues. Unknown states also stay uncompleted.
        var uncompletedSteps: Int = walletLink.connect!!.steps.size
        var errors: List<Errors>? = null
        for (step: Steps in walletLink.connect!!.steps) {
            when (step.state) {
                "completed" -> uncompletedSteps--
                "failed" -> {
                    errors = step.errors
                    // The first failed step ends the scan; later steps are not counted.
                    break
                }
                "pending", "running" -> {
                    // still in progress
                }
            }
        }

        if (errors != null) {
            // Only the first message is reported; an empty errors list here would throw.
            handleError(errors.get(0).message, null)
        } else if (uncompletedSteps > 0) {
            pollLinkStatus(walletLink.id)
        } else if (walletLink.state == "connected") {
            refreshLink(walletLink.id)
        } else {
            handleError(null, null)
        }
    }

    /**
     * Requests a refresh of the connected link and notifies the listener on success.
     */
    private fun refreshLink(id: Int) {
        val subscription: Disposable = api.refreshLinkById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener?.onSuccess() }, ({ throwable: Throwable? ->
                    this.handleError(
                        null,
                        throwable
                    )
                })
            )
        disposables.add(subscription)
    }

    /**
     * Fetches the link again and evaluates its steps.
     */
    private fun pollLinkStatus(id: Int) {
        // Each result returns to handleLinkSteps, so polling repeats until a step fails, all
        // complete, or a request errors.
        val subscription: Disposable = api.fetchLink(id)
            .delay(5, TimeUnit.SECONDS, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.handleLinkSteps(it) },
                { throwable: Throwable? -> this.handleError(null, throwable) })
        disposables.add(subscription)
    }

    /**
     * Evaluates the error and decides what message is shown
     */
    private fun handleError(message: String?, throwable: Throwable?) {
        // Only HTTP errors read the response body; other throwables pass message, which callers
        // give as null.
        if ((throwable is NoNetworkException)) {
            listener?.onError(null)
        } else if ((throwable is HttpException)) {
            handleHttpError(throwable)
        } else {
            listener?.onError(message)
        }
    }

    /**
     * Gets the first error from the response body (if its type is list of Errors)
     * and sends its message to the listener.
     */
    private fun handleHttpError(e: HttpException) {
        val type: Type = ErrorListToken().getType()
        val errors: List<Errors>? = try {
            f_2().fromJson<List<Errors>>(e.response()?.errorBody()?.string(), type)
        } catch (ex: JsonParseException) {
            null
        }
        // An empty parsed list leaves the listener unnotified.
        if (errors == null) {
            listener?.onError(null)
        } else if (!errors.isEmpty()) {
            listener?.onError(errors.get(0).message)
        }
    }

    /**
     * No onLoading is sent here; success comes only after polling finds every step completed.
     */
    fun createLink(connectionAttrs: ConnectionAttrs) {
        val json: o_2 = o_2()
        json.add("link", f_2().toJsonTree(connectionAttrs.attributes))
        val subscription: Disposable = api.createLink(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ walletLink -> this.pollLinkStatus(walletLink.id) },
                { throwable: Throwable? -> this.handleError(null, throwable) }
            )
        disposables.add(subscription)
    }

    /**
     * Success is reported as soon as the update request succeeds, without polling steps.
     */
    fun updateLink(id: Int, connectionAttrs: ConnectionAttrs) {
        listener?.onLoading()
        val json: o_2 = o_2()
        json.add("link", f_2().toJsonTree(connectionAttrs.attributes))
        val subscription: Disposable = api.updateLink(id, json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener?.onSuccess() }, ({ throwable: Throwable? ->
                    this.handleError(
                        null,
                        throwable
                    )
                })
            )
        disposables.add(subscription)
    }

    /**
     * Stops polling and pending requests and drops the listener; call when the screen is destroyed.
     */
    fun detach() {
        disposables.clear()
        listener = null
    }

    /**
     * The subclass keeps the List<Errors> type argument, which erasure would otherwise drop.
     */
    private class ErrorListToken : TypeToken<List<Errors>>()
}
