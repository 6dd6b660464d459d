/*
 * Models one row of the "transactions" SQLite table. The column constants and CREATE_TABLE define
 * the schema, and upgradeDB adds columns to tables built at older schema versions. A new instance
 * gets the current account's remote id, the present time and the regular-transaction type, but no
 * uuid until generateUUID or setUuid is called. A transfer pairs this row with a second
 * Transaction built by getTransferenceTransaction and linked through relatedTransactionUUID. The
 * two update methods then copy shared fields across the pair, using positiveCopy or negatedCopy on
 * the amount and picking the debit or credit account.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.Ixreren;
import com.ixreren.android.utils.TransactionType;
import com.ixreren.android.utils.UpdateMode;
import app.ui.Money;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class Transaction extends Model
{

    /**
     * upgradeDB writes this name as a literal rather than using the constant, so a rename has to
     * change both places.
     */
    public static final String TABLE_NAME = "transactions";

    /**
     * Column names used by CREATE_TABLE. upgradeDB repeats unsync_amount, payment_account_id,
     * automatic, billing_date and first_occurrence_date as literals, so renaming any of those must
     * be mirrored there.
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_BILLING_DATE = "billing_date";
    public static final String COLUMN_FIRST_OCCURRENCE_DATE = "first_occurrence_date";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_ACTIVITY_TYPE = "activity_type";
    public static final String COLUMN_TAG_ID = "tag_id";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_DONE = "done";
    public static final String COLUMN_REPEAT_INDEX = "repeat_index";
    public static final String COLUMN_REPEAT_TOTAL = "repeat_total";
    public static final String COLUMN_RECURRING = "recurring";
    public static final String COLUMN_LIMITED = "limited";
    public static final String COLUMN_CREDIT_CARD_ID = "credit_card_id";
    public static final String COLUMN_CREDIT_CARD_INVOICE_ID = "credit_card_invoice_id";
    public static final String COLUMN_PAID_CREDIT_CARD_ID = "paid_credit_card_id";
    public static final String COLUMN_PAID_CREDIT_CARD_INVOICE_ID = "paid_credit_card_invoice_id";
    public static final String COLUMN_PAYMENT_ACCOUNT_ID = "payment_account_id";
    public static final String COLUMN_CREDIT_ACCOUNT_ID = "credit_account_id";
    public static final String COLUMN_DEBIT_ACCOUNT_ID = "debit_account_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_HAS_OBSERVATION = "has_observation";
    public static final String COLUMN_OBSERVATION_TEXT = "observation_text";
    public static final String COLUMN_RELATED_TRANSACTION_UUID = "related_transaction_uuid";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_UPDATED_AT = "updated_at";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_SYNC = "sync";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_UPDATE_TYPE = "update_type";
    public static final String COLUMN_PERIODICITY_TYPE = "periodicity_type";
    public static final String COLUMN_PERIODICITY_FREQUENCY = "periodicity_frequency";
    public static final String COLUMN_PERIODICITY_TIMES = "periodicity_times";
    public static final String COLUMN_UNSYNC_AMOUNT = "unsync_amount";
    public static final String COLUMN_AUTOMATIC = "automatic";

    /**
     * Because uuid is UNIQUE ON CONFLICT REPLACE, inserting a row whose uuid already exists
     * deletes the old row and inserts the new one under a fresh _id instead of failing. Dates and
     * timestamps are kept as TEXT. automatic is the only column declared NOT NULL DEFAULT 0, which
     * matches its ALTER statement in upgradeDB, so fresh and upgraded tables agree.
     */
    public static final String CREATE_TABLE = "create table " + Transaction.TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            Transaction.COLUMN_UUID + " TEXT UNIQUE ON CONFLICT REPLACE," +
            Transaction.COLUMN_DATE + " TEXT," +
            Transaction.COLUMN_BILLING_DATE + " TEXT," +
            Transaction.COLUMN_FIRST_OCCURRENCE_DATE + " TEXT," +
            Transaction.COLUMN_DESCRIPTION + " TEXT," +
            Transaction.COLUMN_AMOUNT + " INTEGER," +
            Transaction.COLUMN_ACTIVITY_TYPE + " INTEGER," +
            Transaction.COLUMN_TAG_ID + " INTEGER," +
            Transaction.COLUMN_ACCOUNT_ID + " INTEGER," +
            Transaction.COLUMN_USER_ACCOUNT_ID + " INTEGER," +
            Transaction.COLUMN_DONE + " INTEGER," +
            Transaction.COLUMN_REPEAT_INDEX + " INTEGER," +
            Transaction.COLUMN_REPEAT_TOTAL + " INTEGER," +
            Transaction.COLUMN_RECURRING + " INTEGER," +
            Transaction.COLUMN_LIMITED + " INTEGER," +
            Transaction.COLUMN_CREDIT_CARD_ID + " INTEGER," +
            Transaction.COLUMN_CREDIT_CARD_INVOICE_ID + " INTEGER," +
            Transaction.COLUMN_PAID_CREDIT_CARD_ID + " INTEGER," +
            Transaction.COLUMN_PAID_CREDIT_CARD_INVOICE_ID + " INTEGER," +
            Transaction.COLUMN_PAYMENT_ACCOUNT_ID + " INTEGER," +
            Transaction.COLUMN_CREDIT_ACCOUNT_ID + " INTEGER," +
            Transaction.COLUMN_DEBIT_ACCOUNT_ID + " INTEGER," +
            Transaction.COLUMN_TYPE + " TEXT," +
            Transaction.COLUMN_HAS_OBSERVATION + " INTEGER," +
            Transaction.COLUMN_OBSERVATION_TEXT + " TEXT," +
            Transaction.COLUMN_RELATED_TRANSACTION_UUID + " TEXT," +
            Transaction.COLUMN_CREATED_AT + " TEXT," +
            Transaction.COLUMN_UPDATED_AT + " TEXT," +
            Transaction.COLUMN_LATITUDE + " INTEGER," +
            Transaction.COLUMN_LONGITUDE + " INTEGER," +
            Transaction.COLUMN_SYNC + " INTEGER," +
            Transaction.COLUMN_DELETED + " INTEGER," +
            Transaction.COLUMN_UPDATE_TYPE + " TEXT," +
            Transaction.COLUMN_PERIODICITY_TYPE + " TEXT," +
            Transaction.COLUMN_PERIODICITY_FREQUENCY + " TEXT," +
            Transaction.COLUMN_PERIODICITY_TIMES + " INTEGER," +
            Transaction.COLUMN_UNSYNC_AMOUNT + " INTEGER," +
            Transaction.COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0" +
            ");";

    /**
     * Values written to the type column. initialize sets TYPE_TRANSACTION by default, and
     * isCreditCardTransaction compares against that exact string.
     */
    public static final String TYPE_CREDIT_CARD_PAYMENT = "CreditCardBillsPayment";
    public static final String TYPE_CREDIT_CARD_INVOICE = "CreditCardInvoice";
    public static final String TYPE_INITIAL_AMOUNT = "InitialAmount";
    public static final String TYPE_TRANSACTION = "Transaction";
    public static final String TYPE_TRANSFERENCE = "Transference";

    private long id;
    /**
     * Set from the current account in initialize. The transfer counterpart copies it from this
     * object.
     */
    private long userAccountId;
    /**
     * Null until generateUUID or setUuid runs. getTransferenceTransaction stores this value as the
     * counterpart's relatedTransactionUUID.
     */
    private String uuid;
    private DateTime date;
    private DateTime billingDate;
    private DateTime firstOccurrenceDate;
    private String description;
    /**
     * Within a transfer pair, the counterpart row holds positiveCopy of the amount and the main
     * row holds negatedCopy of the counterpart's amount.
     */
    private Money amount;
    private TransactionType activityType;
    private long tagId;
    private long accountId;
    private boolean done;
    /**
     * repeatIndex and repeatTotal only change the displayed description when limited is true and
     * repeatTotal is above zero.
     */
    private int repeatIndex;
    private int repeatTotal;
    private boolean recurring;
    private boolean limited;
    private boolean hasObservation;
    private String observationText;
    /**
     * On a transfer counterpart, this holds the uuid of the main transaction.
     */
    private String relatedTransactionUUID;
    /**
     * Stored as formatted text, not DateTime. The transfer counterpart fills it from the
     * transaction date.
     */
    private String createdAt;
    private boolean sync;
    private boolean deleted;
    /**
     * Expected to hold one of the TYPE_ constants. It must not be null when
     * isCreditCardTransaction runs, because that method calls equals on it.
     */
    private String type;

    // Credit Card fields
    private long creditCardId;
    private long creditCardInvoiceId;

    // Credit Card Payment fields
    private long paidCreditCardId;
    private long paidCreditCardInvoiceId;

    // Credit Card Payment fields
    private long paymentAccountId;

    // Transference fields
    private long creditAccountId;
    private long debitAccountId;

    // Temporary and/or related fields
    private Account account;
    private CreditCard creditCard;
    private Category category;
    /**
     * initialize sets both lists to empty LinkedLists, so a fresh instance can be added to without
     * null checks.
     */
    private List<Attachment> listAttachments;
    private List<Tag> listTags;
    private String creditAccountName;
    private String debitAccountName;

    // Location fields
    private Double latitude;
    /**
     * Boxed Double, so null means that no location is recorded.
     */
    private Double longitude;

    // Sync
    private UpdateMode updateType;

    // Periodicity
    private PeriodicityType periodicityType;
    private PeriodicityFrequency periodicityFrequency;
    private int periodicityTimes;

    /**
     * This column is added by upgradeDB for schema versions below 7.
     */
    private long unsyncAmount;

    /**
     * Backed by the automatic column, which defaults to 0 (false) for rows that were inserted
     * without it.
     */
    private boolean automatic;

    /**
     * If initialize throws, it runs once more and overwrites whatever the first attempt set. A
     * second failure propagates out of the constructor.
     */
    public Transaction()
    {
        try {
            initialize();
        }
        catch (Exception e) {
            // retry once
            initialize();
        }
    }

    /**
     * Gives every new instance its owner, a date of now, the TYPE_TRANSACTION type and two empty
     * mutable lists. uuid and amount stay null.
     */
    private void initialize()
    {
        setUserAccountId(Ixreren.getCurrentAccount().getRemoteID());
        setDate(new DateTime());

        // By default, a transaction is a regular transaction,
        // not a transference.
        setType(TYPE_TRANSACTION);

        this.listAttachments = new LinkedList<>();
        this.listTags = new LinkedList<>();
    }

    /**
     * The checks are independent, so every block whose version is above oldVersion runs, in
     * ascending order. For example, a database at version 5 gets all five columns, while one at 33
     * gets only billing_date and first_occurrence_date. newVersion is not read. A table created
     * from the current CREATE_TABLE already has these columns, and SQLite rejects adding a
     * duplicate column.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE transactions ADD COLUMN unsync_amount INTEGER;");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE transactions ADD COLUMN payment_account_id INTEGER;");
        }
        if (oldVersion < 33) {
            // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given, and
            // that default fills existing rows with 0.
            db.execSQL("ALTER TABLE transactions ADD COLUMN automatic INTEGER NOT NULL DEFAULT 0;");
        }
        if (oldVersion < 34) {
            db.execSQL("ALTER TABLE transactions ADD COLUMN billing_date TEXT;");
            db.execSQL("ALTER TABLE transactions ADD COLUMN first_occurrence_date TEXT;");
        }
    }

    /**
     * Idempotent: an existing uuid is kept and only a null one is replaced with a random UUID, so
     * calling it twice yields the same value.
     */
    public void generateUUID()
    {
        String uuid = this.uuid;
        this.uuid = (uuid != null ? uuid : UUID.randomUUID().toString());
    }

    public Account getAccount()
    {
        return this.account;
    }

    public long getAccountId()
    {
        return this.accountId;
    }

    public TransactionType getActivityType()
    {
        return activityType;
    }

    public Money getAmount()
    {
        return amount;
    }

    public DateTime getBillingDate()
    {
        return billingDate;
    }

    public Category getCategory()
    {
        return this.category;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public long getCreditAccountId()
    {
        return creditAccountId;
    }

    public String getCreditAccountName()
    {
        return this.creditAccountName;
    }

    public CreditCard getCreditCard()
    {
        return this.creditCard;
    }

    public long getCreditCardId()
    {
        return creditCardId;
    }

    public long getCreditCardInvoiceId()
    {
        return creditCardInvoiceId;
    }

    public DateTime getDate()
    {
        return date;
    }

    /**
     * An open-ended recurring transaction is invoiced by its own date. All others, whether one-off
     * or a limited installment series, use firstOccurrenceDate when it is set and fall back to
     * date otherwise. For example, a limited series' third installment, dated two months after the
     * first, returns the first installment's date, while an unlimited recurring one returns its
     * own date.
     */
    public DateTime getDateForInvoice()
    {
        DateTime d;
        if (isRecurring() && !isLimited()) {
            // Recurring and not limited: use the transaction date.
            d = this.date;
        } else {
            d = firstOccurrenceDate != null ? firstOccurrenceDate : this.date;
        }
        return d;
    }

    public long getDebitAccountId()
    {
        return debitAccountId;
    }

    public String getDebitAccountName()
    {
        return this.debitAccountName;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Gets descriptionWithInstallments.
     * <p>
     * If it is a limited transaction with installments, appends the suffix
     * " {a}/{b}", where "a" is the installment index and "b" is the number of installments.
     * Else, returns only the description.
     *
     * @return descriptionWithInstallments
     */
    public String getDescriptionWithInstallments()
    {
        // Example: description "Rent", limited, index 3, total 10 gives "Rent 3/10". If the total
        // is 0 or limited is false, the result is just "Rent". A null description becomes the text
        // "null" through string concatenation.
        return getDescription() + ((isLimited() && getRepeatTotal() > 0) ? " " + getRepeatIndex() + "/" + getRepeatTotal() : "");
    }

    public DateTime getFirstOccurrenceDate()
    {
        return firstOccurrenceDate;
    }

    public long getId()
    {
        return id;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public List<Attachment> getListAttachments()
    {
        return this.listAttachments;
    }

    public List<Tag> getListTags()
    {
        return this.listTags;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public String getObservationText()
    {
        return observationText;
    }

    public long getPaidCreditCardId()
    {
        return paidCreditCardId;
    }

    public long getPaidCreditCardInvoiceId()
    {
        return paidCreditCardInvoiceId;
    }

    public long getPaymentAccountId()
    {
        return paymentAccountId;
    }

    public PeriodicityFrequency getPeriodicityFrequency()
    {
        return periodicityFrequency;
    }

    public int getPeriodicityTimes()
    {
        return periodicityTimes;
    }

    public PeriodicityType getPeriodicityType()
    {
        return periodicityType;
    }

    public String getRelatedTransactionUUID()
    {
        return relatedTransactionUUID;
    }

    public int getRepeatIndex()
    {
        return repeatIndex;
    }

    public int getRepeatTotal()
    {
        return repeatTotal;
    }

    public long getTagId()
    {
        return tagId;
    }

    /**
     * Builds the counterpart row of a transfer: a new instance with its own uuid, positiveCopy of
     * the amount, activity type RECEITA, and debitAccountId as its account. Its
     * relatedTransactionUUID is this object's uuid, so generateUUID should run on this object
     * first, or the link is null. amount and date must be non-null because positiveCopy and
     * toString are called on them. observationText, the credit card and payment fields, and
     * periodicity are not copied; only the hasObservation flag is.
     */
    public Transaction getTransferenceTransaction()
    {
        // The constructor already sets userAccountId and date, and the lines below overwrite both
        // with this object's values.
        Transaction transaction = new Transaction();

        transaction.generateUUID();
        transaction.setDate(getDate());
        transaction.setBillingDate(getBillingDate());
        transaction.setFirstOccurrenceDate(getFirstOccurrenceDate());
        transaction.setDescription(getDescription());
        transaction.setAmount(getAmount().positiveCopy());
        transaction.setActivityType(TransactionType.RECEITA);
        transaction.setTagId(getTagId());
        transaction.setAccountId(getDebitAccountId());
        transaction.setUserAccountId(this.userAccountId);
        transaction.setDone(isDone());
        transaction.setRepeatIndex(getRepeatIndex());
        transaction.setRepeatTotal(getRepeatTotal());
        transaction.setRecurring(isRecurring());
        transaction.setLimited(isLimited());
        transaction.setCreditAccountId(getCreditAccountId());
        transaction.setDebitAccountId(getDebitAccountId());
        transaction.setType(getType());
        transaction.setHasObservation(hasObservation());
        transaction.setRelatedTransactionUUID(getUuid());
        // The created and updated stamps come from the transaction date, not the current time. The
        // pattern puts a literal T between date and time and a literal GMT before the offset,
        // which Joda's ZZ prints with a colon, e.g. -03:00.
        transaction.setCreatedAt(getDate().toString("yyyy-MM-dd'T'HH:mm:ss'GMT'ZZ"));
        transaction.setUpdatedAt(getDate().toString("yyyy-MM-dd'T'HH:mm:ss'GMT'ZZ"));
        transaction.setLatitude(getLatitude());
        transaction.setLongitude(getLongitude());
        transaction.setSync(true);

        return transaction;
    }

    public String getType()
    {
        return type;
    }

    public long getUnsyncAmount()
    {
        return unsyncAmount;
    }

    public UpdateMode getUpdateType()
    {
        return updateType;
    }

    public long getUserAccountId()
    {
        return userAccountId;
    }

    public String getUuid()
    {
        return uuid;
    }

    public boolean hasObservation()
    {
        return hasObservation;
    }

    public boolean isAutomatic()
    {
        return automatic;
    }

    public boolean isCreditCardTransaction()
    {
        // Only regular transactions with a positive credit card id count. Transfers, invoices and
        // payments return false even when creditCardId is set.
        return getType().equals(TYPE_TRANSACTION) && getCreditCardId() > 0;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public boolean isDone()
    {
        return done;
    }

    public boolean isLimited()
    {
        return limited;
    }

    public boolean isOverdue()
    {
        // Moves the date to 23:59 of its own day (seconds and millis unchanged) in the date's time
        // zone, so a transaction becomes overdue only once that whole day has passed and it is not
        // done. For example, one dated today at 09:00 is not overdue at 15:00 today but is
        // tomorrow. Throws if date is null.
        return date.withHourOfDay(DateTimeConstants.HOURS_PER_DAY - 1).withMinuteOfHour(DateTimeConstants.MINUTES_PER_HOUR - 1).isBeforeNow() && !done;
    }

    public boolean isRecurring()
    {
        return recurring;
    }

    public boolean isSync()
    {
        return sync;
    }

    public void setAccount(Account account)
    {
        this.account = account;
    }

    public void setAccountId(long accountId)
    {
        this.accountId = accountId;
    }

    public void setActivityType(TransactionType activityType)
    {
        this.activityType = activityType;
    }

    public void setAmount(Money amount)
    {
        this.amount = amount;
    }

    public void setAutomatic(boolean automatic)
    {
        this.automatic = automatic;
    }

    public void setBillingDate(DateTime billingDate)
    {
        this.billingDate = billingDate;
    }

    public void setCategory(Category category)
    {
        this.category = category;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setCreditAccountId(long creditAccountId)
    {
        this.creditAccountId = creditAccountId;
    }

    public void setCreditAccountName(String creditAccountName)
    {
        this.creditAccountName = creditAccountName;
    }

    public void setCreditCard(CreditCard creditCard)
    {
        this.creditCard = creditCard;
    }

    public void setCreditCardId(long creditCardId)
    {
        this.creditCardId = creditCardId;
    }

    public void setCreditCardInvoiceId(long creditCardInvoiceId)
    {
        this.creditCardInvoiceId = creditCardInvoiceId;
    }

    public void setDate(DateTime date)
    {
        this.date = date;
    }

    public void setDebitAccountId(long debitAccountId)
    {
        this.debitAccountId = debitAccountId;
    }

    public void setDebitAccountName(String debitAccountName)
    {
        this.debitAccountName = debitAccountName;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDone(boolean done)
    {
        this.done = done;
    }

    public void setFirstOccurrenceDate(DateTime firstOccurrenceDate)
    {
        this.firstOccurrenceDate = firstOccurrenceDate;
    }

    public void setHasObservation(boolean hasObservation)
    {
        this.hasObservation = hasObservation;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setLimited(boolean limited)
    {
        this.limited = limited;
    }

    public void setListAttachments(List<Attachment> listAttachments)
    {
        this.listAttachments = listAttachments;
    }

    public void setListTags(List<Tag> listTags)
    {
        this.listTags = listTags;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setObservationText(String observationText)
    {
        this.observationText = observationText;
    }

    public void setPaidCreditCardId(long paidCreditCardId)
    {
        this.paidCreditCardId = paidCreditCardId;
    }

    public void setPaidCreditCardInvoiceId(long paidCreditCardInvoiceId)
    {
        this.paidCreditCardInvoiceId = paidCreditCardInvoiceId;
    }

    public void setPaymentAccountId(long paymentAccountId)
    {
        this.paymentAccountId = paymentAccountId;
    }

    public void setPeriodicityFrequency(PeriodicityFrequency periodicityFrequency)
    {
        this.periodicityFrequency = periodicityFrequency;
    }

    public void setPeriodicityTimes(int periodicityTimes)
    {
        this.periodicityTimes = periodicityTimes;
    }

    public void setPeriodicityType(PeriodicityType periodicityType)
    {
        this.periodicityType = periodicityType;
    }

    public void setRecurring(boolean recurring)
    {
        this.recurring = recurring;
    }

    public void setRelatedTransactionUUID(String relatedTransactionUUID)
    {
        this.relatedTransactionUUID = relatedTransactionUUID;
    }

    public void setRepeatIndex(int repeatIndex)
    {
        this.repeatIndex = repeatIndex;
    }

    public void setRepeatTotal(int repeatTotal)
    {
        this.repeatTotal = repeatTotal;
    }

    public void setSync(boolean sync)
    {
        this.sync = sync;
    }

    public void setTagId(long tagId)
    {
        this.tagId = tagId;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUnsyncAmount(long unsyncAmount)
    {
        this.unsyncAmount = unsyncAmount;
    }

    public void setUpdateType(UpdateMode updateType)
    {
        this.updateType = updateType;
    }

    public void setUserAccountId(long userAccountId)
    {
        this.userAccountId = userAccountId;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * The reverse of updateRelatedByMainTransaction: it copies the counterpart's shared fields
     * onto the main row, takes negatedCopy of its amount and books the main row on
     * creditAccountId. uuid, relatedTransactionUUID, userAccountId, activityType, timestamps,
     * observation text and location are left as they were. The copied field set should stay in
     * step with the other update method and getTransferenceTransaction.
     */
    public void updateMainByRelatedTransaction(Transaction relatedTransaction)
    {
        this.setDate(relatedTransaction.getDate());
        this.setBillingDate(relatedTransaction.getBillingDate());
        this.setFirstOccurrenceDate(relatedTransaction.getFirstOccurrenceDate());
        this.setDescription(relatedTransaction.getDescription());
        this.setAmount(relatedTransaction.getAmount().negatedCopy());
        this.setTagId(relatedTransaction.getTagId());
        this.setAccountId(relatedTransaction.getCreditAccountId());
        this.setDone(relatedTransaction.isDone());
        this.setRepeatIndex(relatedTransaction.getRepeatIndex());
        this.setRepeatTotal(relatedTransaction.getRepeatTotal());
        this.setRecurring(relatedTransaction.isRecurring());
        this.setLimited(relatedTransaction.isLimited());
        this.setCreditAccountId(relatedTransaction.getCreditAccountId());
        this.setDebitAccountId(relatedTransaction.getDebitAccountId());
        this.setType(relatedTransaction.getType());
        this.setHasObservation(relatedTransaction.hasObservation());
        // The list is shared by reference, so afterwards both transactions hold the same List
        // object, and changing one's tags changes the other's.
        this.setListTags(relatedTransaction.getListTags());
    }

    /**
     * Pushes the main row's shared fields onto its counterpart, applying positiveCopy to the
     * amount and booking it on debitAccountId, as getTransferenceTransaction does at creation.
     * Identity, owner, activity type, timestamps and location of the counterpart stay unchanged.
     */
    public void updateRelatedByMainTransaction(Transaction mainTransaction)
    {
        this.setDate(mainTransaction.getDate());
        this.setBillingDate(mainTransaction.getBillingDate());
        this.setFirstOccurrenceDate(mainTransaction.getFirstOccurrenceDate());
        this.setDescription(mainTransaction.getDescription());
        this.setAmount(mainTransaction.getAmount().positiveCopy());
        this.setTagId(mainTransaction.getTagId());
        this.setAccountId(mainTransaction.getDebitAccountId());
        this.setDone(mainTransaction.isDone());
        this.setRepeatIndex(mainTransaction.getRepeatIndex());
        this.setRepeatTotal(mainTransaction.getRepeatTotal());
        this.setRecurring(mainTransaction.isRecurring());
        this.setLimited(mainTransaction.isLimited());
        this.setCreditAccountId(mainTransaction.getCreditAccountId());
        this.setDebitAccountId(mainTransaction.getDebitAccountId());
        this.setType(mainTransaction.getType());
        this.setHasObservation(mainTransaction.hasObservation());
        // The tag list is assigned by reference here too, so both transactions end up sharing one
        // list.
        this.setListTags(mainTransaction.getListTags());
    }
}
