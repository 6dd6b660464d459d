/*
 * Models a credit card in two forms: as a row in the SQLite credit_cards table, and as a
 * Gson-mapped object whose SerializedName keys tie JSON fields to its properties. upgradeDB brings
 * an older schema up to the current column set, either by adding columns or by rebuilding the
 * table from CREATE_TABLE, and its later steps depend on which of those paths an older database
 * took. equals and hashCode rest on the remote id alone. getImageDisplay turns the flag key into a
 * drawable resource for display.
 */
package com.ixreren.android.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.R;

import ed.a_2;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class CreditCard extends Model implements AccountObj {

    /**
     * The table name is also the search text in upgradeDB's rebuild, where every occurrence in
     * CREATE_TABLE is replaced with a temporary name, so this text must appear in CREATE_TABLE
     * only as the table name.
     */
    public static final String TABLE_NAME = "credit_cards";

    public static final String COLUMN_FLAG_KEY = "flag_key";
    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_BILLING_CYCLE_DAY = "billing_cycle_day";
    public static final String COLUMN_BILLING_DUE_DAY = "billing_due_day";
    public static final String COLUMN_LIMIT_IN_CENTS = "limit_in_cents";
    public static final String COLUMN_PAYMENT_ACCOUNT_ID = "payment_account_id";
    public static final String COLUMN_ARCHIVED = "archived";
    public static final String COLUMN_CURRENT_INVOICE = "current_invoice";
    public static final String COLUMN_CURRENT_INVOICE_ID = "current_invoice_id";
    public static final String COLUMN_CURRENT_INVOICE_DATE = "current_invoice_date";
    public static final String COLUMN_LIMIT_AVAILABLE = "limit_available";
    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_INSTITUTION_ID = "institution_id";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_INSTITUTION_NAME = "institution_name";
    public static final String COLUMN_AUTOMATIC = "automatic";
    public static final String COLUMN_HAVE_INVOICE_PAYMENT = "is_have_payment_invoice";

    /**
     * Full current schema, used both for new tables and for the rebuild in upgradeDB. Rows are
     * keyed by the pair of user account and remote id, so one remote id can appear once for each
     * user account. automatic and is_have_payment_invoice cannot be null and default to 0.
     */
    public static final String CREATE_TABLE = "create table credit_cards(user_account_id INTEGER NOT NULL,remote_id INTEGER NOT NULL,name TEXT,flag_key TEXT,institution_id TEXT,color TEXT,institution_name TEXT,automatic INTEGER NOT NULL DEFAULT 0,archived INTEGER,current_invoice INTEGER,limit_available INTEGER,current_invoice_id INTEGER,current_invoice_date TEXT,billing_cycle_day INTEGER,billing_due_day INTEGER,limit_in_cents INTEGER,payment_account_id INTEGER,updated_at TEXT,is_have_payment_invoice INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(user_account_id, remote_id));";

    /**
     * Runs, in ascending order, each migration step whose threshold is above oldVersion, so a
     * database several versions behind runs every pending step in one call; newVersion is not
     * read. Steps build on each other. A database at version 1 first adds the invoice and billing
     * columns, then limit and payment account, then the institution columns, and is then rebuilt
     * by the step below 25.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_CURRENT_INVOICE_ID + " INTEGER;");
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_CURRENT_INVOICE_DATE + " TEXT;");
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_BILLING_CYCLE_DAY + " INTEGER;");
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_BILLING_DUE_DAY + " INTEGER;");
        }
        if (oldVersion < 5) {
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_LIMIT_IN_CENTS + " INTEGER;");
            db.execSQL("alter table " + TABLE_NAME + " ADD COLUMN " + COLUMN_PAYMENT_ACCOUNT_ID + " INTEGER;");
        }
        if (oldVersion < 24) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INSTITUTION_ID + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COLOR + " TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INSTITUTION_NAME + " TEXT;");
        }
        // Rebuild: creates credit_cards_aux with the full schema, copies the listed columns into
        // it, drops the old table and renames the copy. The list names only columns that exist
        // before this step, so automatic and is_have_payment_invoice take their default of 0 in
        // every copied row. The drop must come after the copy, or the rows are lost.
        if (oldVersion < 25) {
            db.execSQL(CREATE_TABLE.replace(TABLE_NAME, TABLE_NAME + "_aux"));
            String columns =
                    COLUMN_USER_ACCOUNT_ID + ", " +
                    COLUMN_REMOTE_ID + ", " +
                    COLUMN_NAME + ", " +
                    COLUMN_FLAG_KEY + ", " +
                    COLUMN_INSTITUTION_ID + ", " +
                    COLUMN_COLOR + ", " +
                    COLUMN_INSTITUTION_NAME + "," +
                    COLUMN_ARCHIVED + ", " +
                    COLUMN_CURRENT_INVOICE + ", " +
                    COLUMN_LIMIT_AVAILABLE + ", " +
                    COLUMN_CURRENT_INVOICE_ID + ", " +
                    COLUMN_CURRENT_INVOICE_DATE + ", " +
                    COLUMN_BILLING_CYCLE_DAY + ", " +
                    COLUMN_BILLING_DUE_DAY + "," +
                    COLUMN_LIMIT_IN_CENTS + ", " +
                    COLUMN_PAYMENT_ACCOUNT_ID + ", " +
                    "updated_at";
            db.execSQL("INSERT INTO " + TABLE_NAME + "_aux (" + columns + ") SELECT " + columns +
                    " from " + TABLE_NAME + ";");
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            db.execSQL("ALTER TABLE " + TABLE_NAME + "_aux RENAME TO " + TABLE_NAME + ";");
        }
        // Runs only for databases already at 25 or later. Any older one was just rebuilt from
        // CREATE_TABLE, which already has this column, and a second ADD COLUMN would fail as a
        // duplicate. For example, oldVersion 30 adds the column here, while oldVersion 20 gets it
        // from the rebuild.
        if (oldVersion >= 25 && oldVersion < 33) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0;");
        }
        // Uses the same guard as the step above, for the invoice-payment flag. oldVersion 40 adds
        // the column here, oldVersion 24 already has it after the rebuild, and oldVersion 43 or
        // later skips both.
        if (oldVersion >= 25 && oldVersion < 43) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HAVE_INVOICE_PAYMENT + " INTEGER NOT NULL DEFAULT 0;");
        }
    }

    /**
     * Server id, read from the JSON key id; it is the only field that equals and hashCode compare.
     */
    @SerializedName("id")
    private long remoteId;

    private String color;

    @a_2
    private Institution institution;

    private boolean archived;

    private long currentInvoiceBalance;

    private long currentInvoiceId;

    private DateTime currentInvoiceDate;

    private long limitAvailable;

    private long userAccountId;

    @SerializedName("institution_id")
    private String institutionId;

    @SerializedName("institution_name")
    private String institutionName;
    private boolean automatic;

    public long getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

    private String name;

    @SerializedName("flag_key")
    private String flagKey;

    @SerializedName("billing_cycle_day")
    private int billingCycleDay;

    @SerializedName("billing_due_day")
    private int billingDueDay;

    /**
     * Credit limit, read from the JSON key limit_in_cents and stored in the column of the same
     * name. It is public and also reachable through getLimit and setLimit.
     */
    @SerializedName("limit_in_cents")
    public long limit;

    @SerializedName("payment_account_id")
    public long paymentAccountId;

    /**
     * This JSON key differs from the column name COLUMN_HAVE_INVOICE_PAYMENT, so renaming one does
     * not carry over to the other.
     */
    @SerializedName("have_credit_card_invoice_payment")
    private boolean isHaveInvoicePayment;

    public WalletLink walletLink;

    /**
     * Two cards are equal when their remote ids match, whatever their other fields or user
     * account. A null argument or one that is not a CreditCard gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof CreditCard && ((CreditCard) o).getRemoteId() == this.getRemoteId();
    }

    /**
     * Folds the 64-bit remote id into an int by XOR of its high and low halves; it agrees with
     * equals because both use only remoteId. Example: remoteId 5 gives 5, and remoteId 4294967297
     * (2^32 + 1) gives 0, since 2^32 + 1 XOR 1 is 2^32, whose low 32 bits are zero.
     */
    @Override
    public int hashCode() {
        return (int) (remoteId ^ (remoteId >>> 32));
    }

    public int getBillingCycleDay() {
        return billingCycleDay;
    }

    public int getBillingDueDay() {
        return billingDueDay;
    }

    public long getCurrentInvoiceBalance() {
        return currentInvoiceBalance;
    }

    public DateTime getCurrentInvoiceDate() {
        return currentInvoiceDate;
    }

    public String getFlagKey() {
        return flagKey;
    }

    public long getLimit() {
        return limit;
    }

    public long getLimitAvailable() {
        return limitAvailable;
    }

    public long getPaymentAccountId() {
        return paymentAccountId;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public WalletLink getWalletLink() {
        return walletLink;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setBillingCycleDay(int billingCycleDay) {
        this.billingCycleDay = billingCycleDay;
    }

    public void setBillingDueDay(int billingDueDay) {
        this.billingDueDay = billingDueDay;
    }

    public void setCurrentInvoiceBalance(long currentInvoiceBalance) {
        this.currentInvoiceBalance = currentInvoiceBalance;
    }

    public void setCurrentInvoiceDate(DateTime currentInvoiceDate) {
        this.currentInvoiceDate = currentInvoiceDate;
    }

    public void setFlagKey(String flagKey) {
        this.flagKey = flagKey;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setLimitAvailable(long limitAvailable) {
        this.limitAvailable = limitAvailable;
    }

    public void setPaymentAccountId(long paymentAccountId) {
        this.paymentAccountId = paymentAccountId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setWalletLink(WalletLink walletLink) {
        this.walletLink = walletLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Looks up a drawable by name in this app's package, using the flag key as the name. The key
     * default is mapped to default_cc. A name with no matching drawable makes getIdentifier return
     * 0, which falls back to R.drawable.default_cc, so an unknown key and default both end at
     * default_cc. flagKey must be non-null, since equals is called on it.
     */
    @Override
    public int getImageDisplay(Context context) {
        String flagName = flagKey.equals("default") ? "default_cc" : flagKey;

        int imageElementId = context.getResources().getIdentifier(flagName, "drawable", context.getPackageName());

        if (imageElementId == 0) {
            imageElementId = R.drawable.default_cc;
        }
        return imageElementId;
    }

    public long getCurrentInvoiceId() {
        return currentInvoiceId;
    }

    public void setCurrentInvoiceId(long currentInvoiceId) {
        this.currentInvoiceId = currentInvoiceId;
    }

    @Override
    public String getInstitutionId() {
        return institutionId;
    }

    @Override
    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    @Override
    public Institution getInstitution() {
        return institution;
    }

    @Override
    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public boolean isHaveInvoicePayment() {
        return isHaveInvoicePayment;
    }

    public void setHaveInvoicePayment(boolean haveInvoicePayment) {
        isHaveInvoicePayment = haveInvoicePayment;
    }
}
