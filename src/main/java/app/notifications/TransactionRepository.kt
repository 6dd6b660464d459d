/*
 * Connects local DAOs with remote REST services for transactions, overviews, notifications,
 * accounts, categories, digests and tags. Most reads are wrapped in Rx sources, so the DAO query
 * runs only when someone subscribes and on the subscriber's scheduler. Remote calls share one
 * shape: create a service from ServiceFactory with fresh headers, write the response back through
 * a DAO in a side-effect operator, then reload from the database or turn errors into a fallback
 * value. The two sync methods read pending local rows and replay each one through post, put or
 * delete. Each inner request starts with a bare subscribe, so its result never reaches the outer
 * stream. The digest methods send the stored digest for a period, save any digest returned, then
 * replace that period's local rows.
 */
package app.notifications

import api.CreditCardInvoiceService
import api.NotificationApi
import api.ServiceFactory
import api.TransactionOverviewService
import api.TransactionService
import app.categoryfilter.FilterTransactionsSheet
import app.ui.DateUtils
import retrofit2.HttpException
import com.ixreren.android.api.bodies.Notification
import com.ixreren.android.api.bodies.RecurrenceUpdate
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.Overview
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.AttachmentDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.CreditCardDAO
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.NotificationRawDAO
import com.ixreren.android.models.dao.OverviewDAO
import com.ixreren.android.models.dao.TagDAO
import com.ixreren.android.models.dao.TransactionDAO
import java.util.Hashtable
import java.util.LinkedList
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class TransactionRepository {

    /**
     * Each DAO is built on first use through a synchronized lazy delegate, so a caller that only
     * touches notifications never builds the transaction or category DAOs.
     */
    private val transactionDao: TransactionDAO by lazy { TransactionDAO() }
    private val overviewDao: OverviewDAO by lazy { OverviewDAO() }
    private val categoryDao: CategoryDAO by lazy { CategoryDAO() }
    private val attachmentDao: AttachmentDAO by lazy { AttachmentDAO() }
    private val tagDao: TagDAO by lazy { TagDAO() }
    private val accountDao: AccountDAO by lazy { AccountDAO() }
    private val creditCardDao: CreditCardDAO by lazy { CreditCardDAO() }
    private val digestPeriodDao: DigestPeriodDAO by lazy { DigestPeriodDAO() }
    private val notificationRawDao: NotificationRawDAO by lazy { NotificationRawDAO() }

    /**
     * Fetches the remote observation, stores it on the caller's Transaction object in place and
     * saves that object. It then emits the field as it stands after the write, not the response
     * itself. Any failure, including one in the DAO update, becomes an empty string, so
     * subscribers never get onError.
     */
    fun fetchObservationText(transaction: Transaction): Single<String> {
        val service = ServiceFactory.createService(TransactionService::class.java)
        val headers = ServiceFactory.buildHeaders()

        return service.getTransactionObservation(headers, transaction.uuid)
            .doOnSuccess { observation ->
                transaction.observationText = observation.observation
                transactionDao.update(transaction)
            }
            .map { transaction.observationText }
            .onErrorReturnItem("")
    }

    /**
     * The DAO read is deferred until subscription. RxJava 2 rejects a null from the callable, so a
     * missing overview arrives as an error rather than as an empty emission.
     */
    fun fetchOverview(userAccountId: Long, accountId: Long, startDate: DateTime): Observable<Overview> {
        return Observable.fromCallable { overviewDao.retrieve(userAccountId, accountId, startDate) }
    }

    fun fetchOverviewForPeriod(
        userAccountId: Long,
        accountId: Long,
        startDate: String,
        endDate: String
    ): Observable<Overview> {
        // A positive accountId selects the per-account endpoint, while 0 or a negative id selects
        // the all-accounts endpoint. Both branches cache under the same (userAccountId, accountId,
        // startDate) key, so accountId 0 stores the combined overview under account 0.
        return if (accountId > 0) {
            // The DAO write runs only for real emissions. An empty response and any error both
            // produce a blank Overview(), so callers cannot tell a failure apart from a period
            // with no data.
            ServiceFactory.createService(TransactionOverviewService::class.java)
                .listAccountTransactionOverview(
                    ServiceFactory.buildHeaders(),
                    startDate,
                    endDate,
                    accountId
                )
                .doOnNext { overviewDao.update(it, userAccountId, accountId, startDate) }
                .defaultIfEmpty(Overview())
                .onErrorReturn { Overview() }
        } else {
            ServiceFactory.createService(TransactionOverviewService::class.java)
                .listTransactionOverview(ServiceFactory.buildHeaders(), startDate, endDate)
                .doOnNext { overviewDao.update(it, userAccountId, accountId, startDate) }
                .defaultIfEmpty(Overview())
                .onErrorReturn { Overview() }
        }
    }

    fun searchDescriptions(
        accountId: Long,
        description: String,
        activityType: Int
    ): Single<List<Transaction>> {
        // Autocomplete lookup is a pure local query, returned as a Single so it can run off the
        // main thread.
        return Single.fromCallable {
            transactionDao.getDescriptionsForAutoComplete(
                accountId,
                description,
                activityType
            )
        }
    }

    fun countAttachments(accountId: Long?): Single<Int> {
        // The !! sits inside the callable, so a null accountId fails at subscription as a
        // NullPointerException delivered through onError, not when this method is called. The same
        // holds for every other nullable-id method below.
        return Single.fromCallable { attachmentDao.getAttachmentsCount(accountId!!) }
    }

    //region Transaction Table
    fun getTransaction(uuid: String): Transaction? {
        // Runs synchronously on the caller's thread, unlike the Rx-wrapped readers.
        return transactionDao.retrieve(uuid)
    }

    fun retrievePendingTransactions(accountId: Long): Observable<List<Transaction>> {
        return Observable.fromCallable {
            // Passes fixed 0, null, null for the DAO's remaining parameters. syncTransactions uses
            // the resulting list as its work queue.
            transactionDao.retrievePendingTransactions(
                accountId,
                0,
                null,
                null
            )
        }
    }

    fun retrieveAllWithFilter(
        userAccountId: Long,
        accountId: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<FilterTransactionsSheet.ItemFilterType>,
        status: List<FilterTransactionsSheet.ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>,
        showInvoiceTransactions: Boolean
    ): Observable<List<Transaction>> {
        return Observable.fromCallable {
            // The accountId list is passed through unchanged as List<Any>, and the DAO decides how
            // to read its elements.
            transactionDao.retrieveAllWithFilter(
                userAccountId,
                accountId,
                startDate,
                endDate,
                type,
                status,
                categories,
                tags,
                showInvoiceTransactions
            )
        }
    }

    fun retrieveTransactionsWithFilter(
        userAccountId: Long,
        accountId: List<Any>,
        startDate: DateTime,
        endDate: DateTime,
        type: List<FilterTransactionsSheet.ItemFilterType>,
        status: List<FilterTransactionsSheet.ItemFilterType>,
        categories: List<Category>,
        tags: List<Tag>,
        withInitialAmount: Boolean
    ): Observable<List<Transaction>> {
        return Observable.fromCallable {
            // Differs from retrieveAllWithFilter only in calling retrieveAllTransactionsWithFilter
            // and passing withInitialAmount in the last slot instead of showInvoiceTransactions.
            transactionDao.retrieveAllTransactionsWithFilter(
                userAccountId,
                accountId,
                startDate,
                endDate,
                type,
                status,
                categories,
                tags,
                withInitialAmount
            )
        }
    }

    fun updateTransaction(transaction: Transaction) {
        // Runs immediately and synchronously; no stream is involved.
        transactionDao.update(transaction)
    }

    fun deleteTransaction(transaction: Transaction) {
        transactionDao.deleteByUUID(transaction)
    }

    fun updateAndPostTransaction(accountId: Long, transaction: Transaction): Observable<Transaction> {
        // The local save runs before the network call, so the row stays stored even when the post
        // fails. flatMap ignores the DAO's return value and posts the original transaction object.
        return Observable.fromCallable { transactionDao.update(accountId, transaction) }
            .flatMap { postTransaction(accountId, transaction) }
    }

    fun updateAndPutTransaction(accountId: Long, transaction: Transaction): Observable<Transaction> {
        return Observable.fromCallable { transactionDao.update(accountId, transaction) }
            .flatMap { putTransaction(accountId, transaction) }
    }

    fun postTransaction(accountId: Long, transaction: Transaction): Observable<Transaction> {
        // On success, saves the server's copy and then emits a fresh database read by the returned
        // uuid. Any error, including a failed reload, is printed and replaced by the input
        // transaction, so this stream never signals onError.
        return ServiceFactory.createService(TransactionService::class.java)
            .createTransaction(ServiceFactory.buildHeaders(), transaction)
            .doOnNext { transactionDao.update(accountId, it) }
            .flatMap { retrieveTransactionObservable(it.uuid) }
            .doOnError { it.printStackTrace() }
            .onErrorReturnItem(transaction)
    }

    /**
     * Same pattern as postTransaction, using the update endpoint keyed by the transaction's uuid.
     */
    fun putTransaction(accountId: Long, transaction: Transaction): Observable<Transaction> {
        return ServiceFactory.createService(TransactionService::class.java)
            .updateTransaction(ServiceFactory.buildHeaders(), transaction.uuid, transaction)
            .doOnNext {
                // A response without a uuid leads to deleting the local row instead of saving it.
                if (it.uuid != null) {
                    transactionDao.update(accountId, it)
                } else {
                    transactionDao.deleteByUUID(it)
                }
            }
            .flatMap { retrieveTransactionObservable(it.uuid) }
            .doOnError { it.printStackTrace() }
            .onErrorReturnItem(transaction)
    }

    fun deleteRecurrence(transaction: Transaction): Observable<Transaction> {
        // The recurrence scope is copied from updateType only when it is set; otherwise
        // RecurrenceUpdate is sent with its own defaults.
        val update = RecurrenceUpdate()
        transaction.updateType?.let { update.recurrenceUpdate = it.string }
        // After a successful call, removes the local row using the original transaction, not the
        // response. An error emits a blank Transaction() instead of failing.
        return ServiceFactory.createService(TransactionService::class.java)
            .deleteTransaction(ServiceFactory.buildHeaders(), transaction.uuid, update)
            .doOnNext { transactionDao.deleteByUUID(transaction) }
            .doOnError { it.printStackTrace() }
            .onErrorReturnItem(Transaction())
    }

    /**
     * Trace: three pending rows are flattened, and each is dispatched by syncTransaction. last()
     * then emits the third row, map gives true, and resetUnsynchronizedAmount runs. With zero
     * rows, last() falls back to its default Transaction(), so the result is still true and the
     * reset still runs. If the pending query itself fails, doOnSuccess is skipped and
     * onErrorReturn still emits true without resetting. In every case the result is true, and the
     * reset does not wait for, or depend on, the inner requests.
     */
    fun syncTransactions(accountId: Long): Observable<Boolean> {
        return retrievePendingTransactions(accountId)
            .flatMap { Observable.fromIterable(it) }
            .doOnNext { syncTransaction(accountId, it) }
            .last(Transaction())
            .map { true }
            .doOnError { it.printStackTrace() }
            .doOnSuccess { transactionDao.resetUnsynchronizedAmount() }
            .onErrorReturn { true }
            .toObservable()
    }

    private fun syncTransaction(accountId: Long, transaction: Transaction) {

        // A row with no uuid is skipped silently.
        if (transaction.uuid == null) return

        // The checks run in order: a deleted flag wins over updateType, a non-null updateType
        // means put, and anything else is posted. Each inner stream already swallows its errors,
        // so these bare subscribe calls need no error consumer.
        if (transaction.isDeleted) {
            deleteRecurrence(transaction).subscribe()
        } else if (transaction.updateType != null) {
            putTransaction(accountId, transaction).subscribe()
        } else {
            postTransaction(accountId, transaction).subscribe()
        }
    }

    private fun retrieveTransactionObservable(uuid: String): Observable<Transaction> {
        // A null from the DAO becomes an error here. In postTransaction and putTransaction that
        // error is caught by onErrorReturnItem and turned into the input transaction.
        return Observable.fromCallable { transactionDao.retrieve(uuid) }
    }
    //endregion

    //region Notification Table
    fun retrieveNotificationByUuid(
        userAccountId: Long,
        notificationUuid: String
    ): Single<NotificationRaw> {
        return Single.fromCallable {
            // Deferred local lookup by user and notification uuid.
            notificationRawDao.selectByUuid(
                userAccountId,
                notificationUuid
            )
        }
    }

    fun saveNotificationRaw(notificationRaw: NotificationRaw): Single<Unit> {
        // The write happens right away, when this method is called, not on subscription. The
        // returned Single only signals Unit, which is why the doOnSuccess callers can ignore it.
        notificationRawDao.update(notificationRaw)
        return Single.just(Unit)
    }

    fun postNotification(notificationRaw: NotificationRaw): Single<Boolean> {

        val service = ServiceFactory.createService(NotificationApi::class.java)
        val headers = ServiceFactory.buildHeaders()
        // The server's copy is given the local localId and entityId, and is marked synced before
        // saving, so the stored row keeps its local identity.
        val observable = service.createNotification(headers, Notification(notificationRaw))
            .doOnSuccess { temp ->
                temp.localId = notificationRaw.localId
                temp.entityId = notificationRaw.entityId
                temp.isSync = true

                saveNotificationRaw(temp)
            }
            .map { true }
            .onErrorReturn {
                // A 400 response saves the original row with isSync set to true, as a success
                // would. Any other error leaves the row untouched. Both cases emit false.
                if (it is HttpException && it.code() == 400) {
                    notificationRaw.isSync = true
                    saveNotificationRaw(notificationRaw)
                }
                false
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        return observable
    }

    fun putNotification(notificationRaw: NotificationRaw): Single<Boolean> {
        val service = ServiceFactory.createService(NotificationApi::class.java)
        val headers = ServiceFactory.buildHeaders()

        // uuid!! is evaluated when this method is called, before any Single exists. Inside
        // syncNotifications a null uuid therefore throws out of doOnNext, ends the loop early, and
        // is mapped to true.
        return service.updateNotification(
            headers,
            notificationRaw.uuid!!,
            Notification(notificationRaw)
        )
            .doOnSuccess { temp ->
                temp.localId = notificationRaw.localId
                temp.entityId = notificationRaw.entityId
                temp.isSync = true

                saveNotificationRaw(temp)
            }
            .map { true }
            .onErrorReturn {
                if (it is HttpException && it.code() == 400) {
                    notificationRaw.isSync = true
                    saveNotificationRaw(notificationRaw)
                }
                false
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same shape as syncTransactions, except that nothing is reset on success. The result is
     * always true, even when the pending query fails.
     */
    fun syncNotifications(accountId: Long): Observable<Boolean> {
        return retrieveNotificationsForSync(accountId)
            .flatMap { Observable.fromIterable(it) }
            .doOnNext { syncNotificationRaw(it) }
            .last(NotificationRaw())
            .map { true }
            .doOnError { it.printStackTrace() }
            .doOnSuccess { }
            .onErrorReturn { true }
            .toObservable()
    }

    private fun syncNotificationRaw(notificationRaw: NotificationRaw) {
        // A remoteId above zero is sent as a put. A null remoteId, or one of 0 or less, is posted
        // as new; for example, remoteId 0 is posted.
        if (notificationRaw.remoteId != null && notificationRaw.remoteId!! > 0) {
            putNotification(notificationRaw).subscribe()
        } else {
            postNotification(notificationRaw).subscribe()
        }
    }

    private fun retrieveNotificationsForSync(accountId: Long): Observable<List<NotificationRaw>> {
        // Deferred read of the notifications selected for sync for this account.
        return Observable.fromCallable { notificationRawDao.retrieveBySyncronize(accountId) }
    }
    //endregion

    //region Account Table
    fun retrieveAccount(accountId: Long?): Single<Account> {
        // Deferred read of a single account by local id.
        return Single.fromCallable { accountDao.retrieve(accountId!!) }
    }

    fun retrieveAccountBySearchFlag(accountRemoteId: Long, flagForSearch: String): Single<Account> {
        return Single.fromCallable {
            accountDao.retrieveBySearchFlag(accountRemoteId, flagForSearch)
        }
    }

    fun retrieveCreditCard(creditCardId: Long?): Single<CreditCard> {
        return Single.fromCallable { creditCardDao.retrieve(creditCardId!!) }
    }

    fun retrieveCreditCardsBySearchFlag(accountId: Long?, flagForSearch: String): Single<List<CreditCard>> {
        // Deferred read, so a null accountId surfaces as onError.
        return Single.fromCallable { creditCardDao.retrieveBySearchFlag(accountId!!, flagForSearch) }
    }

    fun retrieveAccountsByUser(userId: Long): Observable<List<Account>> {
        return Observable.fromCallable { accountDao.retrieveByUserAccount(userId) }
    }

    fun retrieveCreditCardsByUser(userId: Long): Observable<List<CreditCard>> {
        return Observable.fromCallable { creditCardDao.retrieveByUserAccount(userId) }
    }

    fun getUnsynchronizedAmounts(): Single<Hashtable<Long, Long>> {
        // Returns the DAO's Hashtable keyed by Long, unchanged.
        return Single.fromCallable { accountDao.getUnsynchronizedAmountForAccounts() }
    }
    //endregion

    //region Category Table
    fun retrieveEssentialCategories(
        userId: Long,
        kind: Int,
        isVisible: Boolean
    ): Observable<List<Category>> {
        // Deferred read of categories filtered by user, kind and visibility.
        return Observable.fromCallable { categoryDao.retrieveByUserEssential(userId, kind, isVisible) }
    }

    fun retrieveDefaultCategoryByGroup(accountId: Long?, groupId: String): Single<Category> {
        // Deferred lookup of the default category for a group within an account.
        return Single.fromCallable { categoryDao.retrieveDefaultByGoupId(accountId!!, groupId) }
    }

    fun retrieveDefaultCategoryByKind(accountId: Long?, kind: Int): Single<Category> {
        return Single.fromCallable { categoryDao.retrieveDefaultByKind(accountId!!, kind) }
    }

    fun retrieveDefaultCategoryForUser(userId: Long?): Single<Category> {
        return Single.fromCallable { categoryDao.retrieveDefaultCategoryForUser(userId!!) }
    }

    fun retrieveGroupedCategories(
        accountId: Long,
        kind: Int,
        showInList: Boolean,
        isVisible: Boolean
    ): Single<List<Category>> {
        return Single.fromCallable {
            // Deferred read of the grouped category list; all four filters are passed straight to
            // the DAO.
            categoryDao.retrieveGroupedList(
                accountId,
                kind,
                showInList,
                isVisible
            )
        }
    }
    //endregion

    //region Digests
    private fun fetchDigestResponse(digest: String, startDate: String, endDate: String): Single<String> {
        // The digest key keeps a separate stored value per period for each endpoint:
        // "transactions_digest" and "transactions_list_digest".
        return Single.fromCallable { digestPeriodDao.retrieveForPeriod(startDate, endDate, digest) }
    }

    fun fetchTransactionDigest(
        accountId: Long,
        startDate: String,
        endDate: String
    ): Observable<List<Transaction>> {

        // Trace: the stored digest for the period is sent with the request. A 200 response that
        // carries a digest header saves it, and the body then replaces the local rows. A missing
        // body makes body()!! throw. The local delete is then skipped, and onErrorReturn emits an
        // empty list, which leaves the existing rows in place.
        return fetchDigestResponse("transactions_digest", startDate, endDate)
            .toObservable()
            .flatMap {
                val service = ServiceFactory.createService(TransactionService::class.java)
                val headers = ServiceFactory.buildHeaders()
                service.listTransactions(headers, it, startDate, endDate)
            }
            .map { response ->
                val digest = response.headers().get("digest")

                if (response.code() == 200 && digest != null) {
                    digestPeriodDao.update(
                        startDate,
                        endDate,
                        "transactions_digest",
                        digest
                    )
                }
                response.body()!!.toList()
            }
            .doOnNext { transactions ->
                transactionDao.deleteByAccountAndMonth(
                    accountId,
                    0,
                    DateUtils.formatDate(startDate),
                    DateUtils.formatDate(endDate)
                )
                transactionDao.updateAll(accountId, transactions)

            }
            .defaultIfEmpty(LinkedList())
            .onErrorReturn { LinkedList() }
    }

    fun fetchTransactionListDigest(
        accountId: Long,
        startDate: String,
        endDate: String
    ): Observable<List<Transaction>> {

        // Differs from fetchTransactionDigest only in its endpoint, its digest key and the
        // trailing true passed to deleteByAccountAndMonth.
        return fetchDigestResponse("transactions_list_digest", startDate, endDate)
            .toObservable()
            .flatMap {
                val service = ServiceFactory.createService(TransactionService::class.java)
                val headers = ServiceFactory.buildHeaders()
                service.listTransactionsList(headers, it, startDate, endDate)
            }
            .map { response ->
                val digest = response.headers().get("digest")

                if (response.code() == 200 && digest != null) {
                    digestPeriodDao.update(
                        startDate,
                        endDate,
                        "transactions_list_digest",
                        digest
                    )
                }
                response.body()!!.toList()
            }
            .doOnNext { transactions ->
                transactionDao.deleteByAccountAndMonth(
                    accountId,
                    0,
                    DateUtils.formatDate(startDate),
                    DateUtils.formatDate(endDate),
                    true
                )
                transactionDao.updateAll(accountId, transactions)

            }
            .defaultIfEmpty(LinkedList())
            .onErrorReturn { LinkedList() }
    }
    //endregion

    //region Credit Card Invoice Payments
    fun payCreditCardInvoice(payment: Transaction): Completable {
        // Calls deleteInvoicePayment with the payment's card id, invoice id and uuid. The local
        // row is removed only after the call completes, and errors are printed and still passed on
        // to the subscriber.
        return ServiceFactory.createService(CreditCardInvoiceService::class.java)
            .deleteInvoicePayment(ServiceFactory.buildHeaders(), payment.paidCreditCardId, payment.paidCreditCardInvoiceId, payment.uuid)
            .doOnComplete { transactionDao.deleteByUUID(payment) }
            .doOnError { it.printStackTrace() }
    }
    //endregion

    //region Tag Table
    fun retrieveTags(transactionId: Long?): Single<List<Tag>> {
        // Deferred tag lookup for one transaction; a null id fails at subscription.
        return Single.fromCallable { tagDao.select(transactionId!!) }
    }
    //endregion

    //region Extra
    fun retrieveMostUsedAccounts(
        userAccountId: Long?,
        withCreditCards: Boolean?
    ): Observable<List<Account>> {
        return Observable.fromCallable {
            // Both arguments are unwrapped with !! inside the callable, so a null for either one
            // fails through onError.
            accountDao.getMostUsedAccounts(
                userAccountId!!,
                withCreditCards!!
            )
        }
    }

    fun retrieveBalanceByCategory(accountId: Long, categories: List<Category>, dateTime: DateTime, activityType: Int): Observable<Long> {
        return Observable.fromCallable {
            // Emits the single Long that the DAO computes for these categories, date and activity
            // type.
            transactionDao.retrieveWithCategoryByBalance(
                accountId,
                categories,
                dateTime,
                activityType
            )
        }
    }

    fun retrieveRelatedTransaction(uuid: String): Observable<Transaction> {
        // Deferred lookup of the transaction that the DAO links to this uuid.
        return Observable.fromCallable { transactionDao.retrieveRelated(uuid) }
    }
    //endregion
}
