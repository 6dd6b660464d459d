/*
 * Stores and reads Transaction objects in the SQLite "transactions" table and builds the WHERE
 * clauses used to list, filter, sum, fingerprint and delete them. Reads go through
 * cursorToStructure, which also loads the linked account, card, category, attachments and tags
 * through other DAOs. Writes go through transactionToContentValues and an upsert keyed on uuid.
 * Most list queries build a clause from whereBuilder and the filter builders, then pass it to
 * select, which orders rows by the current account's date-order setting. Most methods open the
 * database with getDatabase and call closeDatabase when done; a caught SQLException is printed,
 * and the method returns whatever it has gathered.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.Category;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.DashboardAlert;
import com.ixreren.android.models.PeriodicityFrequency;
import com.ixreren.android.models.PeriodicityType;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.TransactionType;
import com.ixreren.android.utils.UpdateMode;

import app.ui.DateUtils;
import app.ui.DigestUtils;
import app.ui.Money;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import app.categoryfilter.FilterTransactionsSheet;

import org.joda.time.DateTime;

/**
 * DAO for the transactions table, built on BaseDao's getDatabase and closeDatabase. It holds no
 * state of its own, so a new instance can be created wherever one is needed, as the other DAOs are
 * here.
 */
public class TransactionDAO extends BaseDao {

    /**
     * The order of these names is the contract cursorToStructure reads by: index 0 is _id, index 6
     * is amount, and so on. A new column must be appended here and read at the matching index.
     * retrieveForReports also prefixes each entry with "transactions." for its join.
     */
    protected static final String[] COLUMNS = new String[] { "_id", "uuid",
            "date", "billing_date", "first_occurrence_date", "description", "amount",
            "activity_type", "tag_id", "account_id", "user_account_id", "done",
            "repeat_index", "repeat_total", "recurring", "limited",
            "credit_card_id", "credit_card_invoice_id", "paid_credit_card_id",
            "paid_credit_card_invoice_id", "payment_account_id",
            "credit_account_id", "debit_account_id", "type", "has_observation",
            "observation_text", "related_transaction_uuid", "created_at",
            "updated_at", "latitude", "longitude", "sync", "deleted",
            "update_type", "periodicity_type", "periodicity_frequency",
            "periodicity_times", "unsync_amount", "automatic" };

    /**
     * Reads one row that was selected with COLUMNS in their exact order; any other projection
     * shifts every index. Integer flags become true only when the stored value is exactly 1. Each
     * row also triggers lookups in AccountDAO, CreditCardDAO, CategoryDAO, AttachmentDAO and
     * TagDAO, so the cost of a list grows with these extra queries per row.
     */
    protected static Transaction cursorToStructure(Cursor cursor) {
        Transaction t = new Transaction();
        t.setId(cursor.getLong(0));
        t.setUuid(cursor.getString(1));
        t.setDate(DateUtils.parseDate(cursor.getString(2)));
        t.setBillingDate(DateUtils.parseDate(cursor.getString(3)));
        t.setFirstOccurrenceDate((DateUtils.parseDate(cursor.getString(4))));
        t.setDescription(cursor.getString(5));
        // The amount is stored as cents, written by transactionToContentValues through getCents.
        // It is read back with the current account's currency code rather than a currency stored
        // on the row.
        t.setAmount(new Money(cursor.getLong(6),Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode()));
        t.setActivityType(TransactionType.getByValue(cursor.getInt(7)));
        t.setTagId(cursor.getLong(8));
        t.setAccountId(cursor.getLong(9));
        t.setUserAccountId(cursor.getLong(10));
        t.setDone(cursor.getInt(11) == 1 ? true : false);
        t.setRepeatIndex(cursor.getInt(12));
        t.setRepeatTotal(cursor.getInt(13));
        t.setRecurring(cursor.getInt(14) == 1 ? true : false);
        t.setLimited(cursor.getInt(15) == 1 ? true : false);
        t.setCreditCardId(cursor.getLong(16));
        t.setCreditCardInvoiceId(cursor.getLong(17));
        t.setPaidCreditCardId(cursor.getLong(18));
        t.setPaidCreditCardInvoiceId(cursor.getLong(19));
        t.setPaymentAccountId(cursor.getLong(20));
        t.setCreditAccountId(cursor.getLong(21));
        t.setDebitAccountId(cursor.getLong(22));
        t.setType(cursor.getString(23));
        t.setHasObservation(cursor.getInt(24) == 1 ? true : false);
        t.setObservationText(cursor.getString(25));
        t.setRelatedTransactionUUID(cursor.getString(26));
        t.setCreatedAt(cursor.getString(27));
        t.setUpdatedAt(cursor.getString(28));
        t.setLatitude(cursor.getDouble(29));
        t.setLongitude(cursor.getDouble(30));
        t.setSync(cursor.getInt(31) == 1 ? true : false);
        t.setDeleted(cursor.getInt(32) == 1 ? true : false);
        // These enum-like columns may be NULL. They are checked before the lookup so a missing
        // value stays null on the object instead of being passed to getByValue.
        t.setUpdateType(cursor.getString(33) == null ? null : UpdateMode.getByValue(cursor.getString(33)));
        t.setPeriodicityType(cursor.getString(34) == null ? null : PeriodicityType.getByValue(cursor.getString(34)));
        t.setPeriodicityFrequency(cursor.getString(35) == null ? null : PeriodicityFrequency.getByStringValue(cursor.getString(35)));
        t.setPeriodicityTimes(cursor.getInt(36));
        t.setUnsyncAmount(cursor.getLong(37));
        t.setAutomatic(cursor.getInt(38) == 1 ? true: false);

        // Only positive ids are followed. An id of 0 or below leaves the linked object unset.
        if(t.getAccountId() > 0) t.setAccount(new AccountDAO().retrieve(t.getAccountId()));

        // Missing credit/debit accounts leave the names unset
        try {
            // The credit and debit lookups share one try block. If the credit lookup throws, the
            // debit lookup is skipped as well.
            if(t.getCreditAccountId() > 0)
                t.setCreditAccountName(new AccountDAO().retrieve(t.getCreditAccountId()).getName());

            if(t.getDebitAccountId() > 0)
                t.setDebitAccountName(new AccountDAO().retrieve(t.getDebitAccountId()).getName());
        }
        catch (Exception e){
        }

        // Both lines set the same field. When a row has both a credit card id and a paid credit
        // card id, the paid card is the one kept because it is assigned second.
        if(t.getCreditCardId() > 0) t.setCreditCard(new CreditCardDAO().retrieve(t.getCreditCardId()));
        if(t.getPaidCreditCardId() > 0) t.setCreditCard(new CreditCardDAO().retrieve(t.getPaidCreditCardId()));

        if(t.getTagId() > 0) t.setCategory(new CategoryDAO().retrieve(t.getTagId()));

        // Attachments are fetched by the current account's remote id together with the transaction
        // uuid. Tags on the next line are fetched by uuid alone.
        t.setListAttachments(new AttachmentDAO().retrieveAttachments(Ixreren.getCurrentAccount().getRemoteID(), t.getUuid()));

        t.setListTags(new TagDAO().selectTransactionTags(t.getUuid()));

        return t;
    }

    /**
     * Joins the first selected column of each matching row with ";" and hashes the result. For
     * example, rows with values a, b and c hash "a;b;c". Any change in a value, in the number of
     * rows or in their order therefore changes the digest. A query with no rows still returns a
     * digest.
     */
    private String getDigestTransactions(String[] columns, String where,
            String[] whereArgs, String orderBy) {
        Cursor c;
        StringBuilder sb = new StringBuilder();
        try {
            c = getDatabase().query("transactions", columns,
                    where, whereArgs, null, null, orderBy);
            // moveToFirst on an empty cursor leaves it after the last row, so the loop body never
            // runs. The same pattern is used by every reading method here.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                sb.append(c.getString(0));
                sb.append(";");
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Drops the trailing ";" left by the loop, so "a;b;" becomes "a;b".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // String.getBytes with no argument uses the platform default charset.
        return DigestUtils.digest(sb.toString().getBytes());
    }

    /**
     * Builds the full column set for both update and insert. _id is included only when positive,
     * so an insert of a new object leaves _id out. getDate, getAmount and getActivityType are
     * dereferenced without checks, so they must be non-null. The three later date fields may be
     * null.
     */
    private ContentValues transactionToContentValues(Transaction transaction) {
        ContentValues cv = new ContentValues();
        if (transaction.getId() > 0)
            cv.put("_id", transaction.getId());
        cv.put("uuid", transaction.getUuid());
        // Dates are written as yyyy-MM-dd text. Strings in this format sort in date order, which
        // the BETWEEN filters elsewhere in this class depend on.
        cv.put("date", transaction.getDate().toString("yyyy-MM-dd"));
        cv.put("billing_date",
                transaction.getBillingDate() != null ? transaction
                        .getBillingDate().toString("yyyy-MM-dd") : null);
        cv.put("first_occurrence_date",
                transaction.getFirstOccurrenceDate() != null ? transaction
                        .getFirstOccurrenceDate().toString("yyyy-MM-dd") : null);
        cv.put("description", transaction.getDescription());
        cv.put("amount", transaction.getAmount().getCents());
        cv.put("activity_type", transaction.getActivityType().getValue());
        cv.put("tag_id", transaction.getTagId());
        cv.put("account_id", transaction.getAccountId());
        cv.put("user_account_id", transaction.getUserAccountId());
        // Boolean values go into ContentValues as Booleans, which Android stores as 1 or 0.
        // cursorToStructure reads them back by comparing with 1.
        cv.put("done", transaction.isDone());
        cv.put("repeat_index", transaction.getRepeatIndex());
        cv.put("repeat_total", transaction.getRepeatTotal());
        cv.put("recurring", transaction.isRecurring());
        cv.put("limited", transaction.isLimited());
        cv.put("credit_card_id", transaction.getCreditCardId());
        cv.put("credit_card_invoice_id", transaction.getCreditCardInvoiceId());
        cv.put("paid_credit_card_id", transaction.getPaidCreditCardId());
        cv.put("paid_credit_card_invoice_id",
                transaction.getPaidCreditCardInvoiceId());
        cv.put("payment_account_id", transaction.getPaymentAccountId());
        cv.put("credit_account_id", transaction.getCreditAccountId());
        cv.put("debit_account_id", transaction.getDebitAccountId());
        cv.put("type", transaction.getType());
        cv.put("has_observation", transaction.hasObservation());
        cv.put("observation_text", transaction.getObservationText());
        cv.put("related_transaction_uuid",
                transaction.getRelatedTransactionUUID());
        cv.put("created_at", transaction.getCreatedAt());
        cv.put("updated_at", transaction.getUpdatedAt());
        cv.put("latitude", transaction.getLatitude());
        cv.put("longitude", transaction.getLongitude());
        cv.put("sync", transaction.isSync());
        cv.put("deleted", transaction.isDeleted());
        // Each of these three enum fields is written with one accessor (getString, getValue,
        // getStringValue) and read with a matching lookup in cursorToStructure. Both sides must
        // change together. A null field is stored as NULL.
        cv.put("update_type", transaction.getUpdateType() != null ? transaction.getUpdateType().getString() : null);
        cv.put("periodicity_type", transaction.getPeriodicityType() != null ? transaction.getPeriodicityType().getValue() : null);
        cv.put("periodicity_frequency", transaction.getPeriodicityFrequency() != null ? transaction.getPeriodicityFrequency().getStringValue() : null);
        cv.put("periodicity_times", transaction.getPeriodicityTimes());
        cv.put("unsync_amount", transaction.getUnsyncAmount());
        cv.put("automatic", transaction.isAutomatic());
        return cv;
    }

    /**
     * A null whereClause deletes every row of the table, which deleteAll relies on.
     */
    public void delete(String whereClause, String[] whereArgs) {
        try {
            getDatabase().delete("transactions", whereClause,
                    whereArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Same as the five-argument form with includeTransferences set to false.
     */
    public void deleteByAccountAndMonth(long userAccountId, long accountId,
            DateTime start, DateTime end) {
        deleteByAccountAndMonth(userAccountId, accountId, start, end, false);
    }

    /**
     * Only rows with sync = 1 are removed, so rows with sync = 0 survive. With
     * includeTransferences, the delete is limited to the types Transaction and Transference.
     * Without it, any type may go, except Transaction rows that are linked to a credit card.
     */
    public void deleteByAccountAndMonth(long userAccountId, long accountId,
            DateTime start, DateTime end, boolean includeTransferences) {
        StringBuilder wb = new StringBuilder();
        wb.append(whereBuilder(userAccountId, accountId, start, end));
        wb.append(" AND ");
        wb.append("sync = 1 ");
        if (includeTransferences) {
            wb.append(" AND ");
            wb.append("type in ('Transaction', 'Transference') ");
        } else {
            wb.append(" AND ");
            wb.append("(credit_card_id = 0 OR type != 'Transaction')");
        }
        delete(wb.toString(), null);
    }

    /**
     * Removes the row with the chosen uuid together with every row whose related_transaction_uuid
     * points to it, so both sides of a linked pair are deleted in one call.
     */
    public void deleteByUUID(Transaction transaction) {
        String uuid = (transaction.getRelatedTransactionUUID() != null && transaction
                .getUuid().equals(transaction.getRelatedTransactionUUID())) ? transaction
                .getRelatedTransactionUUID() : transaction.getUuid();
        delete("uuid = ? or related_transaction_uuid = ?",
                new String[] { uuid, uuid });
    }

    /**
     * Returns at most ten Transaction rows from the last 60 days whose lower-cased description
     * starts with the given text and that have the given activity type. For example, "cof" is
     * matched as "cof%". Because only the column is lower-cased, the caller's text must already be
     * lower case to match.
     */
    public List<Transaction> getDescriptionsForAutoComplete(
            long userAccountId, String description, int activityType) {
        List<Transaction> list = new LinkedList<>();
        String where = "type = 'Transaction' AND user_account_id = ? AND date > ? AND lower(description) LIKE ? AND activity_type = ?";
        try {
            Cursor c = getDatabase().query("transactions",
                    COLUMNS, where,
                    new String[] { String.valueOf(userAccountId),
                            DateTime.now().minusDays(60).toString("yyyy-MM-dd"), description + "%",
                            activityType + "" }, "tag_id, account_id, credit_card_id", null,
                    "created_at DESC, description ASC LIMIT 10");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(cursorToStructure(c));
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fingerprints the updated_at values of one calendar month, using the same date order as
     * select and the same card exclusion as retrieve. For example, any date in a 30-day month
     * gives the range day 1 to day 30, both inclusive.
     */
    public String getDigest(long userAccountId,  DateTime date) {
        StringBuilder ob = new StringBuilder();
        String order = Ixreren.getCurrentAccount().getSettings().getTransactionsOrder();
        ob.append("date");
        ob.append(" ");
        ob.append(order);
        ob.append(", ");
        ob.append("created_at");
        ob.append(" DESC");

        String where = "user_account_id = ? AND date BETWEEN ? AND ? AND (credit_card_id = 0 AND paid_credit_card_id = 0 or type != 'Transaction')";
        String whereValues[] = {
                String.valueOf(userAccountId),
                date.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"),
                date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd") };
        return getDigestTransactions(new String[] { "updated_at" },
                where, whereValues, ob.toString());
    }

    /**
     * Fingerprints one month of Transaction rows whose activity_type is 0, the value whereType
     * uses for "expense". The order is fixed ascending, independent of the user's setting.
     */
    public String getDigestCharts(long userAccountId, DateTime date, int flow) {
        StringBuilder ob = new StringBuilder();
        String order = "ASC";
        ob.append("date");
        ob.append(" ");
        ob.append(order);
        ob.append(", ");
        ob.append("created_at");
        ob.append(" ");
        ob.append(order);

        // When flow is 1, both pending and done rows count. Any other value keeps only done rows.
        String field = (flow == 1) ? "AND done IN (0,1)" : "AND done = 1";

        String where = "user_account_id = ? AND type = 'Transaction' AND activity_type = 0 AND date BETWEEN ? AND ? "
                + field;
        String whereValues[] = {
                String.valueOf(userAccountId),
                date.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"),
                date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd") };
        return getDigestTransactions(new String[] { "updated_at" },
                where, whereValues, ob.toString());
    }

    /**
     * No ORDER BY is given, so SQLite may return rows in any order. The digest can then differ for
     * the same data if the row order changes.
     */
    public String getDigestForBudgets(long userAccountId, DateTime date) {
        String where = "user_account_id = ? AND date BETWEEN ? AND ? AND type = 'Transaction'";
        String whereValues[] = {
                String.valueOf(userAccountId),
                date.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"),
                date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd") };
        return getDigestTransactions(new String[] { "updated_at" },
                where, whereValues, null);
    }

    /**
     * Returns the first InitialAmount row of the account, or null if there is none.
     */
    public Transaction getInitialAmountTransaction(long accountId) {
        String where = " account_id = ? AND type = ? ";
        String[] args = { String.valueOf(accountId), "InitialAmount" };
        return retrieve(where, args);
    }

    /**
     * Groups unfinished, non-deleted rows of one activity type by tag_id, from one year ago
     * through tomorrow. Each group becomes a DashboardAlert holding the category id, the summed
     * cents and the row count, ordered from the smallest sum up. The method is synchronized, so
     * two alert queries on one instance never run at once.
     */
    public synchronized List<DashboardAlert> getTransactionsAlertsInfos(
            long userAccountId, TransactionType activityType) {
        List<DashboardAlert> list = new LinkedList<>();
        Cursor cursor;
        DateTime current = DateTime.now();
        try {
            cursor = getDatabase()
                    .rawQuery(
                            "SELECT tag_id, SUM(amount) AS amount, COUNT(*) AS counter FROM transactions"
                                    + " LEFT JOIN categories ON categories.remote_id = transactions.tag_id"
                                    + " WHERE transactions.user_account_id = ?" +
                                    " AND done = 0 AND date BETWEEN ? AND ?" +
                                    " AND deleted = 0" +
                                    " AND activity_type = ?" +
                                    " AND (credit_card_id = 0 AND paid_credit_card_id = 0 or type NOT IN ('Transaction','CreditCardBillsPayment'))" +
                                    "GROUP BY tag_id ORDER BY amount ASC;",
                            new String[] {
                                    String.valueOf(userAccountId),
                                    current.minusYears(1).toString("yyyy-MM-dd"),
                                    current.plusDays(1).toString("yyyy-MM-dd"),
                                    String.valueOf(activityType.getValue()) });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DashboardAlert item = new DashboardAlert(cursor.getLong(0),
                        cursor.getLong(1), cursor.getInt(2));
                // Each group costs one more CategoryDAO query.
                item.setCategory(new CategoryDAO().retrieve(item
                        .getCategoryId()));
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Clears unsync_amount on every row in the table, for all users, in one statement.
     */
    public void resetUnsynchronizedAmount(){
        try {
            getDatabase().execSQL("update transactions set unsync_amount = 0;");
        } catch(SQLException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Reconciles local open transactions with an incoming list. Each open row whose uuid is in the
     * list is replaced by the incoming copy. Each open row without a match is marked done and
     * saved. Incoming items that match no open row are not written in that branch. For example,
     * open A and B with incoming A' and C store A', mark B done and skip C. Only when nothing is
     * open is the whole list upserted through updateAll.
     */
    public void resolveOpenTransactions(long userAccountId, List<Transaction> transactions) {
        List<Transaction> openTransactions = retrieveOpenTransactions(userAccountId);
        boolean transactionResolved = false;

        if(openTransactions.size() > 0) {
            // The loop walks a copy of the open list.
            List<Transaction> tempList = new LinkedList<Transaction>(openTransactions);
            for(int i = 0; i < tempList.size(); i++ ) {
                for(Transaction t: transactions) {
                    if(tempList.get(i).getUuid().equals(t.getUuid())) {
                        update(t);
                        transactionResolved = true;
                        break;
                    } else {
                        // The flag is reset on every mismatch, and the break stops at the first
                        // match. After the inner loop the flag is therefore true only if some
                        // incoming uuid matched the current open row.
                        transactionResolved = false;
                    }
                }

                if(transactionResolved == false) {
                    tempList.get(i).setDone(true);
                    update(tempList.get(i));
                }
            }
        }else if(transactions.size() > 0){
            updateAll(userAccountId, transactions);
        }
    }

    /**
     * Lists non-deleted rows for an account and date range, in select's order.
     */
    public List<Transaction> retrieve(long userAccountId,
            long accountId, DateTime start, DateTime end) {

        StringBuilder wb = new StringBuilder();
        wb.append(whereBuilder(userAccountId, accountId, start, end));
        wb.append(" AND ");
        wb.append("deleted = 0 AND ");
        // AND binds tighter than OR in SQL, so this reads as (credit_card_id = 0 AND
        // paid_credit_card_id = 0) OR type != 'Transaction'. Transaction rows are kept only when
        // they are linked to no card; rows of other types are always kept.
        wb.append("(credit_card_id = 0 AND paid_credit_card_id = 0 or type != 'Transaction')");

        return select(wb.toString(), null);
    }


    /**
     * Combines type, status, category, tag and account filters over all of a user's accounts.
     * Card-linked rows are not excluded, and the date range applies only when both start and end
     * are given. invoice is a Boolean and is unboxed, so it must not be null.
     */
    public List<Transaction> retrieveAllTransactionsWithFilter(long userAccountId,
                                                               List<Object> accounts,
                                                               DateTime start, DateTime end,
                                                               List<FilterTransactionsSheet.ItemFilterType> filterListType,
                                                               List<FilterTransactionsSheet.ItemFilterType> filterListStatus,
                                                               List<Category> filterListCategories,
                                                               List<Tag> filterListTags, Boolean invoice) {

        String queryWhere = "";
        String queryAccounts = "";
        String typeWhere = whereType(filterListType);
        // Passing true leaves out the credit_card_id = 0 condition inside each status term.
        String statusWhere = whereStatus(filterListStatus, true);
        String whereCategory = whereCategoryBuilder(filterListCategories);
        String whereTags = whereTagsBuilder(filterListTags);

        // The type and status pieces are chains of OR terms. The parentheses keep those ORs from
        // escaping the surrounding AND chain.
        queryWhere += !typeWhere.isEmpty() ? " AND ("+typeWhere+") " : "";
        queryWhere += !statusWhere.isEmpty() ? " AND ("+statusWhere+") " : "";

        queryAccounts = whereAccountsBuilder(accounts);


        StringBuilder wb = new StringBuilder();
        wb.append("user_account_id = " + userAccountId);
        String queryInvoices = "";
        // Invoice and bill-payment rows are always excluded. InitialAmount rows are kept only when
        // invoice is true.
        if(invoice)
            queryInvoices = "AND type NOT IN ('CreditCardInvoice', 'CreditCardBillsPayment')";
        else
            queryInvoices = "AND type NOT IN ('CreditCardInvoice', 'CreditCardBillsPayment', 'InitialAmount')";

        if(start != null && end != null){
            wb.append(" AND ");
            wb.append("date");
            wb.append(" between '");
            wb.append(start.toString("yyyy-MM-dd"));
            wb.append("' AND '");
            wb.append(end.toString("yyyy-MM-dd"));
            wb.append("'");
        }

        wb.append(" AND ");
        wb.append("deleted = 0 ");
        // queryInvoices starts with "AND" and has no leading space, so it relies on the trailing
        // space after "deleted = 0 ". Each of the remaining pieces is either empty or starts with
        // " AND".
        wb.append(queryInvoices);
        wb.append(queryWhere);
        wb.append(whereCategory);
        wb.append(whereTags);
        wb.append(queryAccounts);


        return select(wb.toString(), null);

    }

    /**
     * Same filters as retrieveAllTransactionsWithFilter, but without the invoice and
     * initial-amount exclusions. Card-linked Transaction rows are dropped unless
     * retrieveFromAllCards is true.
     */
    public List<Transaction> retrieveAllWithFilter(long userAccountId, List<Object> accounts,
                                                   DateTime start, DateTime end,
                                                   List<FilterTransactionsSheet.ItemFilterType> filterListType,
                                                   List<FilterTransactionsSheet.ItemFilterType> filterListStatus,
                                                   List<Category> filterListCategories,
                                                   List<Tag> filterListTags, boolean retrieveFromAllCards) {

        String queryWhere = "";
        String queryAccounts = "";
        String typeWhere = whereType(filterListType);
        String statusWhere = whereStatus(filterListStatus, true);
        String whereCategory = whereCategoryBuilder(filterListCategories);
        String whereTags = whereTagsBuilder(filterListTags);

        queryWhere += !typeWhere.isEmpty() ? " AND ("+typeWhere+") " : "";
        queryWhere += !statusWhere.isEmpty() ? " AND ("+statusWhere+") " : "";

        queryAccounts = whereAccountsBuilder(accounts);


        StringBuilder wb = new StringBuilder();
        wb.append("user_account_id = " + userAccountId);

        if(start != null && end != null){
            wb.append(" AND ");
            wb.append("date");
            wb.append(" between '");
            wb.append(start.toString("yyyy-MM-dd"));
            wb.append("' AND '");
            wb.append(end.toString("yyyy-MM-dd"));
            wb.append("'");
        }

        wb.append(" AND ");
        wb.append("deleted = 0");
        // When retrieveFromAllCards is true, only a space is appended, so the next fragment still
        // begins with its own " AND".
        if(retrieveFromAllCards)
            wb.append(" ");
        else
            wb.append(" AND (credit_card_id = 0 AND paid_credit_card_id = 0 or type != 'Transaction')");
        wb.append(queryWhere);
        wb.append(whereCategory);
        wb.append(whereTags);
        wb.append(queryAccounts);



        return select(wb.toString(), null);

    }

    /**
     * Lists non-deleted Transaction rows with activity_type 0 in a date range whose category is
     * reportId or a direct child of it. Nested categories only one level down are matched. Without
     * pendingTransactions, only done rows are kept, and card rows are kept only when their invoice
     * is paid or when no invoice row joined.
     */
    public List<Transaction> retrieveForReports(long userAccountId, long reportId,
            boolean pendingTransactions, DateTime start, DateTime end) {
        List<Transaction> items = new LinkedList<>();

        StringBuilder ob = new StringBuilder();
        String order = Ixreren.getCurrentAccount().getSettings().getTransactionsOrder();
        ob.append(" ORDER BY ");
        ob.append("transactions.");
        ob.append("date");
        ob.append(" ");
        ob.append(order);
        ob.append(", ");
        ob.append("transactions.");
        ob.append("created_at");
        ob.append(" DESC");

        StringBuilder sb = new StringBuilder();

        // Every column is qualified with "transactions." because the join with invoices brings in
        // a second credit_card_id column. The order still follows COLUMNS, as cursorToStructure
        // requires.
        for (String s : COLUMNS) {
            sb.append("transactions.");
            sb.append(s);
            sb.append(",");
        }
        // Removes the trailing comma left by the loop.
        sb.deleteCharAt(sb.length() - 1);

        String sql = "SELECT " + sb.toString() + " FROM transactions LEFT JOIN invoices"
                + " ON invoices.invoice_id = transactions.credit_card_invoice_id "
                + " AND invoices.credit_card_id = transactions.credit_card_id"
                + " WHERE transactions.user_account_id = "
                + userAccountId + " AND transactions.deleted = 0 AND "
                + "transactions.type = 'Transaction' AND "
                + "transactions.activity_type = 0 AND "
                + "transactions.date BETWEEN '" + start.toString("yyyy-MM-dd") + "' AND '"
                + end.toString("yyyy-MM-dd") + "' " +

                "AND transactions.tag_id " +
                "IN (SELECT remote_id FROM categories WHERE remote_id = " + reportId +
                        " OR parent_id = " + reportId + " )"
                + (pendingTransactions ? "" : " AND transactions.done = 1 AND ("
                +       "invoices.paid = 1 OR invoices.paid IS NULL)")
                + ob.toString();
        try {
            Cursor c = getDatabase().rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                items.add(cursorToStructure(c));
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Lists unfinished, non-deleted rows dated from five years ago through tomorrow, oldest first.
     * Rows of type Transaction or CreditCardBillsPayment are included only when they are linked to
     * no card. resolveOpenTransactions uses this as its set of local open rows.
     */
    public List<Transaction> retrieveOpenTransactions(long userAccountId) {
        List<Transaction> list = new LinkedList<Transaction>();
        Cursor c;
        String where = " user_account_id = ? AND done = 0 AND date BETWEEN ? AND ? AND deleted = 0"
                + " AND (credit_card_id = 0 AND paid_credit_card_id = 0 or type NOT IN ('Transaction','CreditCardBillsPayment'))";
        DateTime current = DateTime.now();
        try {
            c = getDatabase().query(
                    "transactions",
                    COLUMNS,
                    where,
                    new String[] { String.valueOf(userAccountId),
                            current.minusYears(5).toString("yyyy-MM-dd"), current.plusDays(1).toString("yyyy-MM-dd") }, null, null,
                    "date asc");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(cursorToStructure(c));
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists rows with sync = 0 in an account and date range, except bill payments. Unlike the
     * other list queries here, it has no deleted filter, so deleted rows are returned too.
     */
    public List<Transaction> retrievePendingTransactions(long userAccountId,
            long accountId, DateTime start, DateTime end) {
        StringBuilder wb = new StringBuilder();
        wb.append(whereBuilder(userAccountId, accountId, start, end));
        wb.append(" AND ");
        wb.append("sync = 0 and type != 'CreditCardBillsPayment'");
        return select(wb.toString(), null);
    }

    /**
     * Finds the other side of a link: a row that points to relatedUUID but is not itself that
     * uuid. Returns the first match or null.
     */
    public Transaction retrieveRelated(String relatedUUID) {
        String where = "related_transaction_uuid = ? AND uuid != ?";
        return retrieve(where, new String[] { relatedUUID, relatedUUID });
    }

    /**
     * Lists non-deleted rows, other than InitialAmount, whose category is categoryId or a direct
     * child of it. When start_date is given, the list is limited to that date's calendar month.
     */
    public List<Transaction> retrieveWithCategory(long userAccountId,
                                                  long categoryId, DateTime start_date) {

        StringBuilder wb = new StringBuilder();
        // The date clause is built first with a leading " AND " so it can be appended after the
        // fixed conditions below.
        if(start_date != null){
            wb.append(" AND ");
            wb.append(" date between ");
            wb.append("'");
            wb.append(start_date.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
            wb.append("' AND '");
            wb.append(start_date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            wb.append("'");
        }

        String where = " user_account_id = ? "
                + " AND tag_id IN (SELECT remote_id FROM categories WHERE remote_id = ? OR parent_id = ?)"
                + " AND deleted = 0"
                + " AND type != 'InitialAmount'"+wb.toString();

        return select(where,
                new String[] { String.valueOf(userAccountId),
                        String.valueOf(categoryId),  String.valueOf(categoryId)  });
    }

    /**
     * Returns the sum, in cents, of non-deleted rows of one activity type whose tag_id is in the
     * given categories. Invoices, bill payments, transfers and initial amounts are excluded. The
     * list matches exact ids only, with no child categories. A null or empty list applies no
     * category filter. When start_date is given, only its calendar month counts.
     */
    public Long retrieveWithCategoryByBalance(long userAccountId,
                                               List<Category> filterListCategories, DateTime start_date, int activityType) {

        String whereCategory = "";
        StringBuilder wb = new StringBuilder();

        if (filterListCategories != null &&
                !filterListCategories.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");

            for (Category category : filterListCategories) {
                builder.append(category.getRemoteId());
                builder.append(",");
            }

            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");

            whereCategory = " AND tag_id IN " + builder.toString();
        }

        wb.append("user_account_id = " + userAccountId);
        if(start_date != null){
            wb.append(" AND ");
            wb.append("date");
            wb.append(" between '");
            wb.append(start_date.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
            wb.append("' AND '");
            wb.append(start_date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            wb.append("'");
        }

        String whereValue = wb.toString() + whereCategory
                + " AND activity_type = ? AND deleted = 0"
                + " AND type NOT IN ('CreditCardInvoice', 'CreditCardBillsPayment', 'Transference', 'InitialAmount') ";


        Cursor c;
        // The result starts at 0 and keeps that value if the query throws.
        Long value = (long) 0;

        try {
            c = getDatabase().query("transactions", new String[]{"sum(amount)"}, whereValue,
                    new String[] { String.valueOf(activityType)} , null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                value = c.getLong(0);
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Same as the full form with retrieveFromAllCards set to false.
     */
    public List<Transaction> retrieveWithFilter(long userAccountId,
            long accountId, DateTime start, DateTime end,
            List<FilterTransactionsSheet.ItemFilterType> filterListType,
            List<Category> filterListCategories,
            List<Tag> filterListTags) {
        return retrieveWithFilter(userAccountId, accountId, start, end, filterListType, filterListCategories, filterListTags, false);
    }

    /**
     * filterListType must not be null, because its size is read directly. An empty list adds no
     * type filter.
     */
    public List<Transaction> retrieveWithFilter(long userAccountId,
                                                long accountId, DateTime start, DateTime end,
                                                List<FilterTransactionsSheet.ItemFilterType> filterListType,
                                                List<Category> filterListCategories,
                                                List<Tag> filterListTags,
                                                boolean retrieveFromAllCards) {

        String queryWhere = "";
        String whereCategory = whereCategoryBuilder(filterListCategories);
        String whereTags = whereTagsBuilder(filterListTags);

        queryWhere = filterListType.size() > 0 ? whereType(filterListType) : "";
        queryWhere = !queryWhere.isEmpty() ? " AND (" + queryWhere + ") " : "";



        StringBuilder wb = new StringBuilder();
        wb.append(whereBuilder(userAccountId, accountId, start, end));
        wb.append(" AND ");
        wb.append("deleted = 0");
        if(retrieveFromAllCards)
            wb.append(" ");
        else
            wb.append(" AND (credit_card_id = 0 AND paid_credit_card_id = 0 or type != 'Transaction')");
        wb.append(queryWhere);
        wb.append(whereCategory);
        wb.append(whereTags);

        return select(
                wb.toString(),null);
    }

    /**
     * ids is placed verbatim inside in(...), so the caller must pass a ready SQL list of quoted
     * uuids, such as 'a','b'.
     */
    public List<Transaction> retrieveWithIDList(long userAccountId, String ids) {
        StringBuilder b = new StringBuilder();
        b.append(" user_account_id");
        b.append(" = ");
        b.append(userAccountId);
        b.append(" AND ");
        b.append("deleted = 0");
        b.append(" AND ");
        b.append("uuid");
        b.append(" in(");
        b.append(ids);
        b.append(")");
        return select(b.toString(), null);
    }

    /**
     * Runs a query over COLUMNS with the given clause, sorted by date in the direction the current
     * account's settings give, then by created_at newest first. For example, an ASC setting gives
     * "date ASC, created_at DESC". An empty result returns an empty list, never null.
     */
    public List<Transaction> select(String where, String[] values) {
        Cursor c;
        List<Transaction> list = new LinkedList<Transaction>();
        StringBuilder sb = new StringBuilder();
        String order = Ixreren.getCurrentAccount().getSettings().getTransactionsOrder();

        sb.append("date");
        sb.append(" ");
        sb.append(order);
        sb.append(", ");
        sb.append("created_at");
        sb.append(" DESC");

        try {
            c = getDatabase().query("transactions", COLUMNS,
                    where, values, null, null, sb.toString());
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(cursorToStructure(c));
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets the user account id on the given object itself, upserts it and returns that same
     * instance.
     */
    public Transaction update(long userAccountId, Transaction transaction) {
        transaction.setUserAccountId(userAccountId);
        update(transaction);
        return transaction;
    }

    /**
     * Upserts by uuid: all rows with that uuid are updated, and a new row is inserted only when no
     * row matched. Attachments are written only when the list is non-empty, while tags are always
     * passed to TagDAO, even when the list is empty. getListAttachments must not be null.
     */
    public void update(Transaction transaction) {
        try {
            ContentValues cv = transactionToContentValues(transaction);
            if (getDatabase().update("transactions", cv, "uuid = ?",
                    new String[] { transaction.getUuid() }) <= 0) {
                getDatabase().insert("transactions", null, cv);
            }
            if (transaction.getListAttachments().size() > 0) {
                new AttachmentDAO().updateByTransaction(getDatabase(), transaction.getListAttachments(), transaction.getUuid());
            }
            new TagDAO().updateTransactionTags(getDatabase(), transaction.getListTags(), transaction.getUuid());
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Transaction retrieve(String uuid) {
        return retrieve("uuid = ?", new String[] { uuid });
    }

    /**
     * Returns the first matching row, or null when nothing matches. No ORDER BY is given, so when
     * several rows match, which one comes first is up to SQLite.
     */
    public Transaction retrieve(String where, String[] whereArgs) {
        Transaction transaction = null;
        try {
            Cursor c = getDatabase().query("transactions", COLUMNS,
                    where, whereArgs, null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                transaction = cursorToStructure(c);
            }
            c.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return transaction;
    }

    /**
     * Upserts every item inside one SQLite transaction. setTransactionSuccessful runs only after
     * the last item, so an exception on any item makes endTransaction roll back all of them. The
     * user account id is set on each object in the list.
     */
    public void updateAll(long userAccountId, List<Transaction> list) {
        try {
            SQLiteDatabase db = getDatabase();
            try{
                db.beginTransaction();
                for (Transaction t : list) {
                    int result;
                    t.setUserAccountId(userAccountId);
                    ContentValues cv = transactionToContentValues(t);
                    result = db.update("transactions", cv, "uuid = ?",
                            new String[] { t.getUuid() });
                    if (result <= 0) {
                        db.insert("transactions", null, cv);
                    }

                    new TagDAO().updateTransactionTags(db, t.getListTags(), t.getUuid());

                    if(t.getListAttachments().size() > 0){
                        new AttachmentDAO().updateByTransaction(db, t.getListAttachments(), t.getUuid());
                    }
                }
                db.setTransactionSuccessful();
            }finally{
                // endTransaction and closeDatabase sit in finally, so the transaction is always
                // ended and the database closed, on success or failure.
                db.endTransaction();
                closeDatabase();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks as done the CreditCardInvoice rows of one card and invoice for the user.
     */
    public void updatePaymentInvoice(long userAccountId, long creditCardId,
            long invoiceId) {
        ContentValues cv = new ContentValues();
        cv.put("done", 1);
        try {
            getDatabase().update("transactions", cv,
                    "user_account_id = ? AND credit_card_id = ? AND credit_card_invoice_id = ? AND type = ? ",
                    new String[] { String.valueOf(userAccountId), String.valueOf(creditCardId), String.valueOf(invoiceId), "CreditCardInvoice" });
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // closeDatabase is outside the try, so it runs even after a caught exception.
        closeDatabase();
    }


    /**
     * Builds an OR filter over Account and CreditCard entries of a mixed list. Entries of any
     * other type are ignored. For example, accounts 5 and 7 with card 9 give " AND ( account_id IN
     * ( 5,7) OR payment_account_id IN ( 5,7) OR credit_card_id IN (9))". It returns "" when the
     * list is null, empty or has neither type.
     */
    public String whereAccountsBuilder(List<Object> filterListAccounts) {
        String queryAccounts = "";

        if (filterListAccounts != null && !filterListAccounts.isEmpty()) {
            StringBuilder builderAccount = new StringBuilder();
            StringBuilder builderCards = new StringBuilder();
            queryAccounts += " AND (";
            for (Object obj : filterListAccounts) {
                if(obj instanceof Account) {
                    builderAccount.append(((Account) obj).getRemoteId());
                    builderAccount.append(",");
                } else if(obj instanceof CreditCard) {
                    builderCards.append(((CreditCard)obj).getRemoteId());
                    builderCards.append(",");
                }
            }

            String account = " account_id IN";
            if(!builderAccount.toString().isEmpty()) {
                builderAccount.deleteCharAt(builderAccount.length() - 1);
                queryAccounts += account +" ( "+builderAccount.toString()+") OR payment_account_id IN"+ " ( "+ builderAccount.toString() + ")" ;
            }


            if(!builderCards.toString().isEmpty()) {
                builderCards.deleteCharAt(builderCards.length() - 1);
                String cards = " credit_card_id IN";
                // The OR is added only when an account part already precedes the card part.
                queryAccounts += builderAccount.toString().isEmpty() ? cards + " (" + builderCards.toString() + ")" : " OR"+ cards + " (" + builderCards.toString() + ")";
            }

            queryAccounts = (!builderAccount.toString().isEmpty() || !builderCards.toString().isEmpty()) ? queryAccounts + ")" : "";
        }

        return queryAccounts;
    }

    /**
     * Builds the base clause shared by most queries. For example, user 3 with account 5 and both
     * dates gives "user_account_id = 3 AND (account_id = 5 OR payment_account_id = 5) AND date
     * between 'start' AND 'end'". An accountId of 0 or below matches any account. The date range
     * applies only when both ends are non-null, and both ends are inclusive.
     */
    public String whereBuilder(long userAccountId, long accountId,
            DateTime start, DateTime end) {
        StringBuilder wb = new StringBuilder();
        wb.append("user_account_id = " + userAccountId);
        if (accountId > 0) {
            wb.append(" AND (");
            wb.append("account_id = " + accountId);
            wb.append(" OR ");
            wb.append("payment_account_id = "
                    + accountId);
            wb.append(")");
        }
        if(start != null && end != null){
            wb.append(" AND ");
            wb.append("date");
            wb.append(" between '");
            wb.append(start.toString("yyyy-MM-dd"));
            wb.append("' AND '");
            wb.append(end.toString("yyyy-MM-dd"));
            wb.append("'");
        }
        return wb.toString();
    }

    /**
     * Turns category ids into a subquery filter. For example, ids 4 and 8 give " AND tag_id IN
     * (SELECT remote_id FROM categories WHERE remote_id in (4,8))". Going through categories means
     * an id with no row in that table matches nothing. A null or empty list returns "".
     */
    public String whereCategoryBuilder(List<Category> filterListCategories) {
        String whereCategory = "";
        if (filterListCategories != null && !filterListCategories.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            for (Category category: filterListCategories) {
                builder.append(category.getRemoteId());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");

            whereCategory = " AND tag_id IN (SELECT remote_id FROM categories WHERE remote_id in "
                    + builder.toString() +
                    ")";
        }
        return whereCategory;
    }

    /**
     * Builds OR terms for the "paid" and "unpaid" keys; other keys add nothing. With
     * retrieveFromAllCards true, as both callers pass, "unpaid" plus "paid" gives " done = 0 OR
     * done = 1" once the trailing " OR" is cut. The caller wraps the result in parentheses.
     */
    public String whereStatus(List<FilterTransactionsSheet.ItemFilterType> filterListStatus, boolean retrieveFromAllCards) {
        StringBuilder queryStatus = new StringBuilder("");

        if(!filterListStatus.isEmpty()) {
            StringBuilder builderDone = new StringBuilder();
            StringBuilder builderRecurring = new StringBuilder();

            // When retrieveFromAllCards is false, each term becomes "credit_card_id = 0 AND done =
            // x". Because AND binds tighter than OR, each term stays grouped on its own.
            String cardCondition = (!retrieveFromAllCards ? " credit_card_id = 0 AND " : "");

            for (FilterTransactionsSheet.ItemFilterType filter : filterListStatus) {
                switch (filter.getKey()) {
                    case "unpaid":
                        builderDone.append(cardCondition);
                        builderDone.append(" done = 0 OR" );
                        break;
                    case "paid":
                        builderDone.append(cardCondition);
                        builderDone.append(" done = 1 OR");
                        break;

                }
            }

            queryStatus.append(builderDone.toString());
            if(builderRecurring.toString().isEmpty())
                queryStatus.replace(queryStatus.length() - 3, queryStatus.length(), "");
            queryStatus.append(builderRecurring.toString());
            if(!builderRecurring.toString().isEmpty())
                queryStatus.replace(queryStatus.length() - 3, queryStatus.length(), "");

            if(queryStatus.indexOf(" OR ") == 0)
                queryStatus.replace(0, 3, "");
        } else if(!queryStatus.toString().isEmpty()){
            queryStatus.replace(queryStatus.length() - 4, queryStatus.length(), "");
        }

        return queryStatus.toString();
    }

    /**
     * Returns an EXISTS filter that keeps transactions carrying at least one of the named tags
     * under the current account's entity id. Single quotes are doubled, so a tag named it's is
     * written as 'it''s'. The subquery refers to transactions.uuid, so the outer query must read
     * the table under that name, as select does.
     */
    public String whereTagsBuilder(List<Tag> tags) {
        // Query Tags
        String whereTags = "";
        if (tags != null && !tags.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");

            for (Tag tag : tags) {
                sb.append("'");
                sb.append(tag.getName().replace("'","''"));
                sb.append("',");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");

            StringBuilder sqlBuilder = new StringBuilder();

            sqlBuilder.append(" (SELECT 1 FROM ");
            sqlBuilder.append("transactions_tags");
            sqlBuilder.append(" tt WHERE ");
            sqlBuilder.append("tt.transaction_uuid = transactions.uuid ");
            sqlBuilder.append(" AND ");
            sqlBuilder.append("entity_id");
            sqlBuilder.append(" = ");
            sqlBuilder.append(Ixreren.getCurrentAccount().getEntityId());
            sqlBuilder.append(" AND ");
            sqlBuilder.append("name");
            sqlBuilder.append(" in ");
            sqlBuilder.append(sb.toString());
            sqlBuilder.append(")");

            whereTags = " AND EXISTS" + sqlBuilder.toString();
        }
        return whereTags;
    }

    /**
     * Maps filter keys to OR terms. "income" and "expense" exclude transfers and test
     * activity_type 1 and 0. "installment" means recurring and limited; "fixed" means recurring
     * and not limited. Transfer terms come first, then activity terms, then recurring terms. For
     * example, income plus fixed gives " type != 'Transference' AND activity_type = 1 OR
     * recurring = 1 AND limited = 0 ". Unknown keys add nothing.
     */
    public String whereType(List<FilterTransactionsSheet.ItemFilterType> filterListType) {
        StringBuilder whereType = new StringBuilder("");
        String queryType = "";

        if(!filterListType.isEmpty()) {
            StringBuilder builderExpenseType = new StringBuilder();
            StringBuilder builderRecurring = new StringBuilder();
            for (FilterTransactionsSheet.ItemFilterType filter : filterListType) {
                switch (filter.getKey()) {
                    case "income":
                        builderExpenseType.append(" type != 'Transference' AND activity_type = 1 OR " );
                        break;
                    case "expense":
                        builderExpenseType.append(" type != 'Transference' AND activity_type = 0 OR ");
                        break;
                    case "transference":
                        whereType.append(" type = 'Transference' OR ");
                        break;
                    case "installment":
                        builderRecurring.append(" recurring = 1 AND limited = 1 OR ");
                        break;
                    case "fixed":
                        builderRecurring.append(" recurring = 1 AND limited = 0 OR ");
                        break;
                }
            }

            whereType.append(builderExpenseType.toString());
            whereType.append(builderRecurring.toString());

            // Each term ends in " OR ", and cutting the last three characters removes "OR " and
            // leaves a trailing space. The length check makes an empty builder return "".
            queryType = whereType.toString().length() > 3 ? whereType.replace(whereType.length() - 3, whereType.length(), "").toString() : "";
        }

        return queryType;
    }
}
