/*
 * Links local transaction and invoice records to remote services. Each remote method builds a call
 * through ServiceFactory, using headers from buildHeaders, and chains a lambda that applies the
 * server's returned record to the DAOs created in the constructor. Pending transactions are read
 * from TransactionDAO, and syncTransaction routes each one to a delete, an update by UUID or a
 * create call, based on its deleted flag and update type. An invoice fetch stores the server's
 * invoice and then reads it back from InvoiceDAO. saveTransaction and removeTransaction only touch
 * the local DAO.
 */
package app.transactions;

import com.ixreren.android.api.bodies.RecurrenceUpdate;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.InvoiceDAO;
import com.ixreren.android.models.dao.TransactionDAO;

import java.util.List;

import qd.c_2;
import qd.j_2;
import qd.m_2;

import api.ServiceFactory;
import api.TransactionService;
import api.CreditCardInvoiceService;

public class TransactionSyncService {

    /**
     * Both DAOs are created once in the constructor and shared by every local read and write in
     * this class.
     */
    private InvoiceDAO invoiceDao;

    private TransactionDAO transactionDao;

    public TransactionSyncService() {
        invoiceDao = new InvoiceDAO();
        transactionDao = new TransactionDAO();
    }

    /**
     * Applies the record returned by the update-by-UUID call. A record with a UUID is written for
     * the user, and a record with a null UUID is removed locally through deleteByUUID instead.
     */
    private void syncUpdate(long userId, Transaction transaction) throws Exception {
        if (transaction.getUuid() != null) {
            transactionDao.update(userId, transaction);
        } else {
            transactionDao.deleteByUUID(transaction);
        }
    }

    /**
     * Called for each pending transaction by syncPendingTransactions and delegates straight to
     * syncTransaction with the same userId.
     */
    private void syncUpdateAndRecur(long userId, Transaction transaction) throws Exception {
         syncTransaction(userId, transaction);
    }

    /**
     * trueForTransaction and trueForError both ignore their argument and return true, so both the
     * per-transaction step and the error step in syncPendingTransactions yield true.
     */
    private static Boolean trueForTransaction(Transaction ignored) throws Exception {
        return true;
    }

    private static Boolean trueForError(Throwable ignored) throws Exception {
        return true;
    }

    /**
     * The checks run in order, so a transaction that is deleted and also has an update type is
     * still sent as a delete. updateRecurrence reads the update type, so deleted transactions are
     * expected to carry one.
     */
    private void syncTransaction(long userId, Transaction transaction) {
        if (transaction.isDeleted()) {
            updateRecurrence(transaction).F();
        } else if (transaction.getUpdateType() != null) {
            updateTransactionByUuid(userId, transaction).F();
        } else {
            updateTransaction(userId, transaction).F();
        }
    }

    private void deleteLocal(Transaction transaction) throws Exception {
        transactionDao.deleteByUUID(transaction);
    }

    /**
     * Deletes the local row by the UUID of the transaction that was sent for deletion, not by the
     * record the server returned.
     */
    private void deleteLocalAfterRecurrence(Transaction oldTransaction, Transaction updatedTransaction) throws Exception {
        transactionDao.deleteByUUID(oldTransaction);
    }

    private Invoice retrieveInvoice(long userId, long creditCardId, long invoiceId) throws Exception {
         return invoiceDao.retrieve(userId, creditCardId, invoiceId);
     }

    private void updateInvoices(long userId, Invoice invoice) throws Exception {
        invoiceDao.updateAll(userId, invoice);
    }

    /**
     * Reads the invoice back from InvoiceDAO instead of using the one passed in. Note that the
     * argument order flips here: retrieveInvoiceSingle takes invoiceId before creditCardId.
     */
    private m_2 retrieveInvoiceAsync(long userId, long creditCardId, long invoiceId, Invoice invoice) throws Exception {
        return retrieveInvoiceSingle(userId, invoiceId, creditCardId);
    }

    private List retrievePendingTransactions(long userId) throws Exception {
        return transactionDao.retrievePendingTransactions(userId, 0L, null, null);
    }

    /**
     * Writes the returned transaction, then updates the payment invoice named by its paid credit
     * card id and paid invoice id.
     */
    private void syncPaidTransaction(long userId, Transaction transaction) throws Exception {
        transactionDao.update(userId, transaction);
        transactionDao.updatePaymentInvoice(userId, transaction.getPaidCreditCardId(), transaction.getPaidCreditCardInvoiceId());
    }

    private void syncTransactionLocal(long userId, Transaction transaction) throws Exception {
        transactionDao.update(userId, transaction);
    }

     /**
      * Posts the transaction as a payment on the card and invoice named by its paid ids. The
      * lambda stores the server's copy through syncPaidTransaction.
      */
     public j_2<Transaction> updatePaidTransaction(long userId, Transaction transaction) {
         return ServiceFactory.createService(CreditCardInvoiceService.class)
                 .createInvoicePayment(ServiceFactory.buildHeaders(), transaction.getPaidCreditCardId(),
                         transaction.getPaidCreditCardInvoiceId(), transaction)
                 .i((transactionFromAPI) -> syncPaidTransaction(userId, transactionFromAPI))
                 .h(Throwable::printStackTrace);
     }

    /**
     * Creates the transaction remotely and writes the server's copy locally. A new empty
     * Transaction is passed to C, a step that updatePaidTransaction does not have.
     */
    public j_2<Transaction> updateTransaction(long userId, Transaction transaction) {
        return ServiceFactory.createService(TransactionService.class)
                .createTransaction(ServiceFactory.buildHeaders(), transaction)
                .i((transactionFromAPI) -> syncTransactionLocal(userId, transactionFromAPI))
                .h(Throwable::printStackTrace)
                .C(new Transaction());
    }

    /**
     * Updates by the transaction's UUID, then passes the server's copy to syncUpdate, which may
     * delete the row instead of updating it.
     */
    public j_2<Transaction> updateTransactionByUuid(long userId, Transaction transaction) {
        return ServiceFactory.createService(TransactionService.class)
                .updateTransaction(ServiceFactory.buildHeaders(), transaction.getUuid(), transaction)
                .i((transactionFromAPI) -> syncUpdate(userId, transactionFromAPI))
                .h(Throwable::printStackTrace)
                .C(new Transaction());
    }

    /**
     * Loads the user's pending transactions and passes each one to syncUpdateAndRecur. Because of
     * the constant-true helpers, the Boolean result does not tell success from failure.
     */
    public j_2<Boolean> syncPendingTransactions(long userId) {
        return retrievePendingTransactionsSingle(userId)
                .n(j_2::s)
                .i((pendingTransaction) -> syncUpdateAndRecur(userId, pendingTransaction))
                .v(new Transaction())
                .o(TransactionSyncService::trueForTransaction)
                .h(Throwable::printStackTrace)
                .r(TransactionSyncService::trueForError)
                .A();
    }

     /**
      * Writes locally only, with no userId and no remote call. removeTransaction below likewise
      * deletes only the local row, by UUID.
      */
     public void saveTransaction(Transaction transaction) {
         transactionDao.update(transaction);
     }

    public void removeTransaction(Transaction transaction) {
        transactionDao.deleteByUUID(transaction);
    }

    /**
     * Deletes the invoice payment remotely by card id, invoice id and UUID. The lambda passed to d
     * then removes the local row through deleteLocal.
     */
    public c_2 deleteTransactionRemote(Transaction transaction) {
        return ServiceFactory.createService(CreditCardInvoiceService.class)
                .deleteInvoicePayment(ServiceFactory.buildHeaders(), transaction.getPaidCreditCardId(),
                        transaction.getPaidCreditCardInvoiceId(), transaction.getUuid())
                .d(() -> deleteLocal(transaction))
                .e(Throwable::printStackTrace);
    }

    /**
     * The delete request carries the transaction's update type as a string in a RecurrenceUpdate
     * body, so getUpdateType() must not be null here.
     */
    public j_2<Transaction> updateRecurrence(Transaction transaction) {
        RecurrenceUpdate recurrenceUpdate = new RecurrenceUpdate();
        recurrenceUpdate.setRecurrenceUpdate(transaction.getUpdateType().getString());

        return ServiceFactory.createService(TransactionService.class)
                .deleteTransaction(ServiceFactory.buildHeaders(), transaction.getUuid(), recurrenceUpdate)
                .i((transactionFromAPI) -> deleteLocalAfterRecurrence(transaction, transactionFromAPI))
                .h(Throwable::printStackTrace)
                .C(new Transaction());
    }

     /**
      * The parameter order is userId, invoiceId, creditCardId, but retrieveInvoice is called with
      * creditCardId before invoiceId.
      */
     public j_2<Invoice> retrieveInvoiceSingle(long userId, long invoiceId, long creditCardId) {
         return j_2.r(() -> retrieveInvoice(userId, creditCardId, invoiceId));
     }

     /**
      * Gets the invoice from the server and stores it with updateInvoices. A new empty Invoice is
      * passed to C, and the chain then goes on to retrieveInvoiceAsync, which reads the invoice
      * back from InvoiceDAO.
      */
     public j_2<Invoice> fetchInvoice(long userId, long creditCardId, long invoiceId) {
         return ServiceFactory.createService(CreditCardInvoiceService.class)
                 .getInvoice(ServiceFactory.buildHeaders(), creditCardId, invoiceId)
                 .i((invoice) -> updateInvoices(userId, invoice))
                 .h(Throwable::printStackTrace)
                 .C(new Invoice())
                 .n((invoice) -> retrieveInvoiceAsync(userId, creditCardId, invoiceId, invoice));
     }

    /**
     * Supplies syncPendingTransactions with the pending list read through
     * retrievePendingTransactions.
     */
    public  j_2<List<Transaction>> retrievePendingTransactionsSingle(long userId) {
        return j_2.r( () -> retrievePendingTransactions(userId));
    }
}
