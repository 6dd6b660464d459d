/*
 * Owns the app's single SQLite database. getHelper keeps one static DatabaseHelper per application
 * instance, getDatabase gives every DAO the same writable connection from it, and closeDatabase
 * leaves that connection open. On a fresh file, DatabaseHelper builds the schema with each model's
 * create statement. On an older file, it passes the stored and target versions to each model's
 * upgradeDB, so the per-table schema steps live in the model classes.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.Attachment;
import com.ixreren.android.models.Author;
import com.ixreren.android.models.Budget;
import com.ixreren.android.models.Category;
import com.ixreren.android.models.Country;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Currency;
import com.ixreren.android.models.Digest;
import com.ixreren.android.models.DigestPeriod;
import com.ixreren.android.models.Features;
import com.ixreren.android.models.Institution;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.NotificationMessage;
import com.ixreren.android.models.NotificationRaw;
import com.ixreren.android.models.OnboardingSteps;
import com.ixreren.android.models.Overview;
import com.ixreren.android.models.Permission;
import com.ixreren.android.models.Setting;
import com.ixreren.android.models.Subscription;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.TopExpense;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.TransactionsAlert;
import com.ixreren.android.models.User;
import com.ixreren.android.models.UserAccount;
import com.ixreren.android.models.dao.NewBudgetDAO;
import com.ixreren.android.models.dao.SubscriptionDataDAO;
import com.ixreren.android.models.dao.SubscriptionPaymentsDAO;
import com.ixreren.android.models.dao.WalletLinkDAO;
import com.ixreren.android.models.report.CategoryData;
import com.ixreren.android.models.report.CategoryPeriod;
import com.ixreren.android.models.report.CategoryReport;

/**
 * Base of every DAO (also known in the tree as db.BaseDao, persistence.BaseDao and
 * com.ixreren.android.g.c_2). All DAOs share one writable database of one process-wide helper:
 * DAOs nest (a DAO reads through others while its cursor is open) and keep transactions open
 * across DAOs, so closeDatabase() does not close anything.
 */
public class BaseDao {

    /**
     * File name inside the app's database directory; a different name makes SQLiteOpenHelper open
     * a new file and run onCreate on it, leaving existing data in the old file.
     */
    public static final String DATABASE_NAME = "ixreren.db";
    /** At least the highest oldVersion threshold tested by the upgradeDB methods (46). */
    public static final int DATABASE_VERSION = 46;

    /**
     * Written and read only inside the synchronized getHelper, so two threads asking at once still
     * end up with one helper.
     */
    private static DatabaseHelper helper;

    public BaseDao() {
    }

    /** The helper of the running application; a new application instance gets a new helper. */
    public static synchronized DatabaseHelper getHelper() {
        // The application instance is the key for the cached helper, and it is also the context
        // the helper opens the file with.
        Context context = Ixreren.getInstance();
        // Reference comparison: the first call finds null and builds a helper, later calls with
        // the same application instance return it unchanged, and a different instance replaces it.
        if (helper == null || helper.context != context) {
            if (helper != null) {
                // Closing the replaced helper also closes the database it opened, so a
                // SQLiteDatabase taken from it earlier can't be used afterwards.
                helper.close();
            }
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    protected SQLiteDatabase getDatabase() throws java.sql.SQLException {
        try {
            // getWritableDatabase opens or creates the file on first use, which is when onCreate
            // or onUpgrade runs; later calls return the connection already open.
            return getHelper().getWritableDatabase();
        } catch (RuntimeException e) {
            // Open failures such as SQLiteException become the checked java.sql.SQLException with
            // the original as cause, so every DAO has to handle them.
            throw new java.sql.SQLException(e);
        }
    }

    /** The shared database stays open for the other DAOs; nothing to do. */
    protected void closeDatabase() {
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept so getHelper can tell whether this helper belongs to the current application
         * instance.
         */
        final Context context;

        DatabaseHelper(Context context) {
            // A null cursor factory gives the platform's default cursors; DATABASE_VERSION is
            // compared with the version stored in the file to choose onCreate, onUpgrade or
            // neither.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, for a file with no schema yet, inside a transaction that SQLiteOpenHelper
            // opens; a new table must be added both here and to onUpgrade with a version bump, or
            // existing installs never get it.
            db.execSQL(User.CREATE_TABLE);
            db.execSQL(UserAccount.CREATE_TABLE);
            db.execSQL(Setting.CREATE_TABLE);
            db.execSQL(Permission.CREATE_TABLE);
            db.execSQL(Features.CREATE_TABLE);
            db.execSQL(OnboardingSteps.CREATE_TABLE);
            db.execSQL(SubscriptionDataDAO.CREATE_TABLE);
            db.execSQL(SubscriptionPaymentsDAO.CREATE_TABLE);
            db.execSQL(Subscription.CREATE_TABLE);
            db.execSQL(Digest.CREATE_TABLE);
            db.execSQL(DigestPeriod.CREATE_TABLE);
            db.execSQL(Country.CREATE_TABLE);
            db.execSQL(Currency.CREATE_TABLE);
            db.execSQL(Institution.CREATE_TABLE);
            db.execSQL(Account.CREATE_TABLE);
            db.execSQL(CreditCard.CREATE_TABLE);
            db.execSQL(Invoice.CREATE_TABLE);
            db.execSQL(Category.CREATE_TABLE);
            db.execSQL(Transaction.CREATE_TABLE);
            db.execSQL(Attachment.CREATE_TABLE);
            // Tag builds its objects through a method given the database rather than one
            // CREATE_TABLE string, so it can issue more than one statement.
            Tag.createDatabaseObjects(db);
            db.execSQL(TransactionsAlert.CREATE_TABLE);
            db.execSQL(Budget.CREATE_TABLE);
            db.execSQL(NewBudgetDAO.CREATE_TABLE);
            db.execSQL(Overview.CREATE_TABLE);
            db.execSQL(TopExpense.CREATE_TABLE);
            db.execSQL(Author.CREATE_TABLE);
            db.execSQL(NotificationMessage.CREATE_TABLE);
            db.execSQL(NotificationRaw.CREATE_TABLE);
            db.execSQL(CategoryReport.CREATE_TABLE);
            db.execSQL(CategoryData.CREATE_TABLE);
            db.execSQL(CategoryPeriod.CREATE_TABLE);
            db.execSQL(WalletLinkDAO.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each upgradeDB gets the whole range at once: a file at version 40 opened with 46
            // calls every one once with (40, 46), and each picks its steps from oldVersion. All
            // run in one transaction, so an exception rolls back and leaves the stored version
            // unchanged.
            User.upgradeDB(db, oldVersion, newVersion);
            UserAccount.upgradeDB(db, oldVersion, newVersion);
            Setting.upgradeDB(db, oldVersion, newVersion);
            OnboardingSteps.Companion.upgradeDB(db, oldVersion, newVersion);
            SubscriptionDataDAO.Companion.upgradeDB(db, oldVersion, newVersion);
            SubscriptionPaymentsDAO.Companion.upgradeDB(db, oldVersion, newVersion);
            Subscription.upgradeDB(db, oldVersion, newVersion);
            Digest.upgradeDB(db, oldVersion, newVersion);
            DigestPeriod.Companion.upgradeDB(db, oldVersion, newVersion);
            Country.upgradeDB(db, oldVersion, newVersion);
            Currency.upgradeDB(db, oldVersion, newVersion);
            Institution.upgradeDB(db, oldVersion, newVersion);
            Account.upgradeDB(db, oldVersion, newVersion);
            CreditCard.upgradeDB(db, oldVersion, newVersion);
            Invoice.upgradeDB(db, oldVersion, newVersion);
            Category.upgradeDB(db, oldVersion, newVersion);
            Transaction.upgradeDB(db, oldVersion, newVersion);
            Attachment.upgradeDB(db, oldVersion, newVersion);
            Tag.upgradeDB(db, oldVersion, newVersion);
            TransactionsAlert.upgradeDB(db, oldVersion, newVersion);
            Budget.upgradeDB(db, oldVersion, newVersion);
            NewBudgetDAO.Companion.upgradeDB(db, oldVersion, newVersion);
            Author.upgradeDB(db, oldVersion, newVersion);
            NotificationMessage.upgradeDB(db, oldVersion, newVersion);
            NotificationRaw.Companion.upgradeDB(db, oldVersion, newVersion);
            CategoryReport.upgradeDB(db, oldVersion, newVersion);
            CategoryData.upgradeDB(db, oldVersion, newVersion);
            CategoryPeriod.upgradeDB(db, oldVersion, newVersion);
            WalletLinkDAO.Companion.upgradeDB(db, oldVersion, newVersion);
        }
    }
}
