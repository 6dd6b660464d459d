/*
 * Holds one financial account both as a Gson-mapped object and as a row of the SQLite accounts
 * table, and migrates that table across schema versions. upgradeDB applies column additions and
 * two full table rebuilds, chosen by the old version number. Each rebuild copies rows into a
 * temporary table created from CREATE_TABLE. Instances are compared and hashed by remote id alone.
 * The other members are plain accessors, plus two resource lookups that turn the account type into
 * a drawable id or a localized label.
 */
package com.ixreren.android.models;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;
import com.ixreren.android.R;

import app.ui.Money;

import ed.a_2;

public class Account extends Model implements AccountObj {

    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ARCHIVED = "archived";
    public static final String COLUMN_BALANCE = "balance";
    public static final String COLUMN_FLAG = "flag";
    public static final String COLUMN_BANK_KEY = "bank_key";
    public static final String COLUMN_INSTITUTION_ID = "institution_id";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_INSTITUTION_NAME = "institution_name";
    public static final String COLUMN_AUTOMATIC = "automatic";
    public static final String COLUMN_HAVE_INVOICE_PAYMENT = "is_have_payment_invoice";

    public static final String TABLE_NAME = "accounts";
    /**
     * Rows are keyed by the pair (user_account_id, remote_id), so the same remote id can be stored
     * once per user account. upgradeDB builds its temporary table by replacing every occurrence of
     * TABLE_NAME in this string. That works only while the text "accounts" appears nowhere else in
     * it, including inside column names.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_USER_ACCOUNT_ID + " INTEGER NOT NULL," + COLUMN_REMOTE_ID + " INTEGER NOT NULL," + COLUMN_NAME + " TEXT," + COLUMN_TYPE + " INTEGER," + COLUMN_DESCRIPTION + " TEXT," + COLUMN_ARCHIVED + " INTEGER," + COLUMN_BALANCE + " INTEGER," + COLUMN_FLAG + " TEXT," + COLUMN_BANK_KEY + " TEXT," + COLUMN_INSTITUTION_ID + " TEXT," + COLUMN_COLOR + " TEXT," + COLUMN_INSTITUTION_NAME + " TEXT," + COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0," + "updated_at" + " TEXT," + COLUMN_HAVE_INVOICE_PAYMENT + " INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(user_account_id, remote_id));";

    private long userAccountId;
    /**
     * remoteId is read from the JSON name "id" and is stored in the remote_id column.
     */
    @SerializedName("id")
    private long remoteId;
    private String name;
    private AccountType type;
    private String description;
    private long balance;
    private boolean archived;
    private String flag;
    private boolean automatic;
    @SerializedName("bank_key")
    private String bankKey;
    @SerializedName("institution_id")
    private String institutionId;
    @SerializedName("institution_name")
    private String institutionName;
    private String color;
    private Institution institution;
    /**
     * This field and the next, like institution above, have no column in CREATE_TABLE.
     */
    @a_2
    private Money initialAmount;
    @a_2
    private Transaction initialAmountTransaction;
    /**
     * The JSON name and the column name differ: the flag is read from
     * have_credit_card_invoice_payment but stored in is_have_payment_invoice.
     */
    @SerializedName("have_credit_card_invoice_payment")
    private boolean isHaveInvoicePayment;

    /**
     * Each block runs when the stored version is below its threshold; column additions are skipped
     * when an earlier rebuild already created the full schema. Later blocks rely on columns added by
     * earlier ones: the version-25 copy reads the institution columns added at 24 or by the rebuild at 17.
     */
    public static void upgradeDB(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 17) {
            // Rebuild: create accounts_aux with the current schema, copy the columns that exist
            // before version 17, drop the old table, then rename. In each copied row the
            // institution columns stay null and the NOT NULL DEFAULT 0 columns take 0.
            database.execSQL(CREATE_TABLE.replace(TABLE_NAME, TABLE_NAME + "_aux"));
            database.execSQL("INSERT INTO " + TABLE_NAME + "_aux ("
                    + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_REMOTE_ID + ", " + COLUMN_NAME + ", " + COLUMN_TYPE + ", "
                    + COLUMN_DESCRIPTION + ", " + COLUMN_ARCHIVED + ", " + COLUMN_BALANCE + ", " + COLUMN_FLAG + ", "
                    + COLUMN_BANK_KEY + ", updated_at)"
                    + " SELECT " + COLUMN_USER_ACCOUNT_ID + ", "
                    + COLUMN_REMOTE_ID + ", "
                    + COLUMN_NAME + ", "
                    + COLUMN_TYPE + ", "
                    + COLUMN_DESCRIPTION + ","
                    + COLUMN_ARCHIVED + ", "
                    + COLUMN_BALANCE + ", "
                    + COLUMN_FLAG + ", "
                    + COLUMN_BANK_KEY + ", "
                    + "updated_at"
                    + " from " + TABLE_NAME + ";");
            // The drop must come before the rename so that the name accounts is free.
            database.execSQL("DROP TABLE " + TABLE_NAME + ";");
            database.execSQL("ALTER TABLE " + TABLE_NAME + "_aux" + " RENAME TO " + TABLE_NAME + ";");
        }

        // Versions 17 to 23 only lack the three institution columns. Below 17, the rebuild above
        // has already created them.
        if (oldVersion >= 17 && oldVersion < 24) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INSTITUTION_ID + " TEXT;");
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COLOR + " TEXT;");
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_INSTITUTION_NAME + " TEXT;");
        }

        // Every version below 25 is rebuilt here, including one just rebuilt above, and this time
        // the institution columns are copied too. That copy needs those columns to exist, which
        // the two earlier blocks ensure.
        if (oldVersion < 25) {
            database.execSQL(CREATE_TABLE.replace(TABLE_NAME, TABLE_NAME + "_aux"));
            database.execSQL("INSERT INTO " + TABLE_NAME + "_aux ("
                    + COLUMN_USER_ACCOUNT_ID + ", " + COLUMN_REMOTE_ID + ", " + COLUMN_NAME + ", " + COLUMN_TYPE + ", "
                    + COLUMN_DESCRIPTION + ", " + COLUMN_ARCHIVED + ", " + COLUMN_BALANCE + ", " + COLUMN_FLAG + ", "
                    + COLUMN_BANK_KEY + ", " + COLUMN_INSTITUTION_ID + ", " + COLUMN_COLOR + ", "
                    + COLUMN_INSTITUTION_NAME + ", updated_at)"
                    + " SELECT " + COLUMN_USER_ACCOUNT_ID + ", "
                    + COLUMN_REMOTE_ID + ", "
                    + COLUMN_NAME + ", "
                    + COLUMN_TYPE + ", "
                    + COLUMN_DESCRIPTION + ","
                    + COLUMN_ARCHIVED + ", "
                    + COLUMN_BALANCE + ", "
                    + COLUMN_FLAG + ", "
                    + COLUMN_BANK_KEY + ", "
                    + COLUMN_INSTITUTION_ID + ", "
                    + COLUMN_COLOR + ", "
                    + COLUMN_INSTITUTION_NAME + ", "
                    + "updated_at"
                    + " from " + TABLE_NAME + ";");
            database.execSQL("DROP TABLE " + TABLE_NAME + ";");
            database.execSQL("ALTER TABLE " + TABLE_NAME + "_aux" + " RENAME TO " + TABLE_NAME + ";");
        }

        // The lower bound of 25 matters. A table rebuilt by the block above already has automatic
        // and is_have_payment_invoice from CREATE_TABLE, and SQLite rejects adding a duplicate
        // column. For old version 30, only these two ALTERs run. For 20, the institution ALTERs
        // and the rebuild run instead.
        if (oldVersion >= 25 && oldVersion < 33) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AUTOMATIC + " INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion >= 25 && oldVersion < 43) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HAVE_INVOICE_PAYMENT + " INTEGER NOT NULL DEFAULT 0;");
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses remoteId alone. Two accounts belonging to different user accounts but
        // sharing a remote id are therefore equal, even though the table stores both rows.
        return obj != null && obj instanceof Account && ((Account) obj).getRemoteId() == getRemoteId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals. For example, remoteId 2^32 + 1 gives 1 ^ 1 = 0.
        return (int) (remoteId ^ (remoteId >>> 32));
    }

    public long getBalance() {
        return balance;
    }

    public String getBankKey() {
        return bankKey;
    }

    @Override
    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public int getImageDisplay(Context context) {
        // CREDIT_CARD, GENERAL_ACCOUNT and a null type all fall into the other_account branch.
        String accountTypeName = null;
        if (type == AccountType.CHECKING_ACCOUNT) {
            accountTypeName = "checking";
        } else if (type == AccountType.SAVING_ACCOUNT) {
            accountTypeName = "savings";
        } else {
            accountTypeName = "other_account";
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the app package has no drawable of that name, and the
        // method then falls back to the checking drawable.
        int resId = resources.getIdentifier(accountTypeName, "drawable", context.getPackageName());
        if (resId == 0) {
            return R.drawable.checking;
        }
        return resId;
    }

    public Money getInitialAmount() {
        return initialAmount;
    }

    public Transaction getInitialAmountTransaction() {
        return initialAmountTransaction;
    }

    @Override
    public Institution getInstitution() {
        return institution;
    }

    @Override
    public String getInstitutionId() {
        return institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getName() {
        return name;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getRightAccountType(Context context) {
        Resources resources = context.getResources();

        // The enum description doubles as the string resource name: SAVING_ACCOUNT looks up the
        // string named saving_account. type must be set before this is called.
        int resId = resources.getIdentifier(type.getDescription(), "string", context.getPackageName());

        return context.getResources().getString(resId);
    }

    public AccountType getType() {
        return type;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public boolean isHaveInvoicePayment() {
        return isHaveInvoicePayment;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBankKey(String bankKey) {
        this.bankKey = bankKey;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setHaveInvoicePayment(boolean haveInvoicePayment) {
        isHaveInvoicePayment = haveInvoicePayment;
    }

    public void setInitialAmount(Money initialAmount) {
        this.initialAmount = initialAmount;
    }

    public void setInitialAmountTransaction(Transaction initialAmountTransaction) {
        this.initialAmountTransaction = initialAmountTransaction;
    }

    @Override
    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    @Override
    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
    }

    @Override
    public String toString() {
        // Returns only the account name, with no id or type.
        return name;
    }
}
