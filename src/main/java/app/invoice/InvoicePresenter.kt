package app.invoice

import api.CreditCardInvoiceService
import api.ServiceFactory
import app.notifications.TransactionRepository
import com.ixreren.android.models.Invoice
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.InvoiceDAO
import com.ixreren.android.models.dao.TransactionDAO
import com.ixreren.android.utils.UpdateMode
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads one credit card invoice (an invoice id is a month index, as AppUtils.getMonthIndex gives
 * it), adds and removes its payments and deletes its transactions. Results reach the view on the
 * main thread: showInvoice with the invoice, showEmptyMessage once a change is saved (the view then
 * reloads), showPaymentDialog when a request failed.
 */
class InvoicePresenter {

    private var view: InvoiceView? = null
    private val disposables = CompositeDisposable()
    private val invoiceDao by lazy { InvoiceDAO() }
    private val transactionDao by lazy { TransactionDAO() }
    private val repository by lazy { TransactionRepository() }

    val isAttached: Boolean
        get() = view != null

    fun attachView(view: InvoiceView) {
        this.view = view
    }

    /**
     * Pending requests are dropped with the view; the container stays usable for a later attach.
     */
    fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * The invoice is fetched, stored and read back (a stored one lacks what was bought since, in
     * its rows and totals); without reload, a failed fetch shows the stored invoice when there is
     * one (an empty Invoice, which has no date, means none is stored).
     */
    fun loadTransactions(userAccountId: Long, creditCardId: Long, invoiceId: Int, reload: Boolean) {
        view?.showLoading()
        val source = if (reload) {
            fetchInvoice(userAccountId, creditCardId, invoiceId.toLong())
        } else {
            fetchInvoice(userAccountId, creditCardId, invoiceId.toLong())
                .onErrorResumeNext { error: Throwable ->
                    val stored = invoiceDao.retrieve(userAccountId, invoiceId.toLong(), creditCardId)
                    if (stored.date != null) Observable.just(stored) else Observable.error(error)
                }
        }
        showResult(source)
    }

    /**
     * Sends the pending transactions first, so a transaction just added is part of the fetched
     * invoice.
     */
    fun loadAllTransactions(userAccountId: Long, creditCardId: Long, invoiceId: Int) {
        view?.showLoading()
        showResult(repository.syncTransactions(userAccountId)
            .flatMap { fetchInvoice(userAccountId, creditCardId, invoiceId.toLong()) })
    }

    /**
     * Removes a payment from its invoice (server first, then the stored copy).
     */
    fun payTransaction(payment: Transaction) {
        view?.showLoading()
        saveChange(repository.payCreditCardInvoice(payment))
    }

    /**
     * Deletes the transaction with the chosen recurrence mode; a null transaction does nothing.
     */
    fun updateTransaction(transaction: Transaction?, updateMode: UpdateMode) {
        if (transaction == null) return
        view?.showLoading()
        transaction.updateType = updateMode
        transaction.isDeleted = true
        transaction.isSync = false
        saveChange(Completable.fromAction { repository.updateTransaction(transaction) }
            .andThen(repository.deleteRecurrence(transaction))
            .ignoreElements())
    }

    /**
     * Posts a payment of the invoice named by the payment's paid card and invoice ids; the stored
     * copy is updated and that invoice's bill entry is marked done.
     */
    fun fetchPaymentOptions(userAccountId: Long, payment: Transaction) {
        view?.showLoading()
        saveChange(ServiceFactory.createService(CreditCardInvoiceService::class.java)
            .createInvoicePayment(ServiceFactory.buildHeaders(), payment.paidCreditCardId,
                payment.paidCreditCardInvoiceId, payment)
            .doOnNext {
                transactionDao.update(userAccountId, it)
                transactionDao.updatePaymentInvoice(userAccountId, it.paidCreditCardId, it.paidCreditCardInvoiceId)
            }
            .ignoreElements())
    }

    /**
     * The fetched invoice is stored and read back, so it carries the stored transactions; when the
     * read finds nothing the fetched one is used.
     */
    private fun fetchInvoice(userAccountId: Long, creditCardId: Long, invoiceId: Long): Observable<Invoice> {
        return ServiceFactory.createService(CreditCardInvoiceService::class.java)
            .getInvoice(ServiceFactory.buildHeaders(), creditCardId, invoiceId)
            .doOnNext { invoiceDao.updateAll(userAccountId, it) }
            .map { fetched ->
                val stored = invoiceDao.retrieve(userAccountId, invoiceId, creditCardId)
                if (stored.date != null) stored else fetched
            }
    }

    private fun showResult(source: Observable<Invoice>) {
        disposables.add(source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ invoice ->
                view?.hideLoading()
                view?.showInvoice(invoice)
            }, { error ->
                error.printStackTrace()
                view?.showPaymentDialog()
            }))
    }

    private fun saveChange(change: Completable) {
        disposables.add(change
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoading()
                view?.showEmptyMessage()
            }, { error ->
                error.printStackTrace()
                view?.showPaymentDialog()
            }))
    }
}
