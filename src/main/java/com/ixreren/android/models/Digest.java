/*
 * Holds one row of digest strings for each user account, one string per kind of synced data,
 * stored in the digests table and keyed by user account id. Every setter stores the new value and
 * then calls save, which writes the whole object through DigestDAO.update, so each single change
 * is written at once. upgradeDB creates the table for databases below version 3; for others it
 * adds columns or sets chosen digest columns to null, as each version step requires.
 */
package com.ixreren.android.models;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.dao.DigestDAO;

@SuppressWarnings("unused")
public class Digest extends Model {

    public static final String TABLE_NAME = "digests";

    public static final String COLUMN_USER_ACCOUNT_ID = "user_account_id";
    public static final String COLUMN_USER_DIGEST = "user_digest";
    public static final String COLUMN_USER_ACCOUNTS_DIGEST = "user_accounts_digest";
    public static final String COLUMN_ACCOUNTS_DIGEST = "accounts_digest";
    public static final String COLUMN_CATEGORIES_DIGEST = "categories_digest";
    public static final String COLUMN_TAGS_DIGEST = "tags_digest";
    public static final String COLUMN_CREDIT_CARDS_DIGEST = "credit_cards_digest";
    public static final String COLUMN_CREDIT_CARD_INVOICES_DIGEST = "credit_card_invoices_digest";
    public static final String COLUMN_BALANCES_DIGEST = "balances_digest";
    public static final String COLUMN_SETTINGS_DIGEST = "settings_digest";
    public static final String COLUMN_TRANSACTIONS_LIST_DIGEST = "transactions_list_digest";
    public static final String COLUMN_WALLET_LINKS_DIGEST = "wallet_links_digest";

    /**
     * Full schema, with one row per user account id. upgradeDB creates this table whole for
     * databases below version 3, so such a table already has every column, which is why the ALTER
     * steps there skip those databases.
     */
    public static final String CREATE_TABLE = "create table digests(user_account_id INTEGER PRIMARY KEY,user_digest TEXT,user_accounts_digest TEXT,accounts_digest TEXT,categories_digest TEXT,tags_digest TEXT,credit_cards_digest TEXT,credit_card_invoices_digest TEXT,balances_digest TEXT,settings_digest TEXT,transactions_list_digest TEXT,wallet_links_digest TEXT);";

    /**
     * Runs, in ascending order, each step whose threshold is above oldVersion; newVersion is not
     * read. Example: oldVersion 28 skips the create and the categories column, adds
     * transactions_list_digest and wallet_links_digest, and nulls categories_digest at the 43 and
     * 44 steps. Example: oldVersion 2 creates the table, and the UPDATE steps that follow touch no
     * rows in the new empty table.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            db.execSQL(CREATE_TABLE);
        }
        if (oldVersion < 6) {
            // The UPDATE steps catch SQLException, print it and carry on, so a failed update does
            // not stop the later migration steps; the ALTER steps have no such guard.
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_CREDIT_CARDS_DIGEST + " = null" + ", " + COLUMN_CREDIT_CARD_INVOICES_DIGEST + " = null;");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Guarded by oldVersion >= 3, because a table made by the create step already has this
        // column and a second ADD COLUMN would fail.
        if (oldVersion >= 3 && oldVersion < 10) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CATEGORIES_DIGEST + " TEXT;");
        }
        if (oldVersion < 20) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_USER_ACCOUNTS_DIGEST + " = null" + ";");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 21) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_TAGS_DIGEST + " = null" + ";");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 26) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " +
                        COLUMN_ACCOUNTS_DIGEST + " = null, " +
                        COLUMN_CREDIT_CARDS_DIGEST + " = null, " +
                        COLUMN_CREDIT_CARD_INVOICES_DIGEST + " = null;");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 27) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " +
                        COLUMN_CATEGORIES_DIGEST + " = null;");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion >= 3 && oldVersion < 30) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TRANSACTIONS_LIST_DIGEST + " TEXT;");
        }
        if (oldVersion >= 3 && oldVersion < 33) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_WALLET_LINKS_DIGEST + " TEXT;");
        }
        if (oldVersion < 43) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " +
                        COLUMN_CATEGORIES_DIGEST + " = null;");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // This step and the one before both set categories_digest to null. A database below 43
        // runs both, while one at exactly 43 runs only this one.
        if (oldVersion < 44) {
            try {
                db.execSQL("UPDATE " + TABLE_NAME + " SET " +
                        COLUMN_CATEGORIES_DIGEST + " = null;");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public long userAccountId;

    public String userDigest;

    public String userAccountsDigest;

    public String accountsDigest;
    public String categoriesDigest;

    public String tagsDigest;

    public String creditCardsDigest;

    public String creditCardInvoicesDigest;

    public String balancesDigest;

    public String settingsDigest;
    public String walletLinksDigest;

    public String transactionsListDigest;

    public String getAccountsDigest() {
        return accountsDigest;
    }

    public String getBalancesDigest() {
        return balancesDigest;
    }

    public String getCategoriesDigest() {
        return categoriesDigest;
    }

    public String getCreditCardInvoicesDigest() {
        return creditCardInvoicesDigest;
    }

    public String getCreditCardsDigest() {
        return creditCardsDigest;
    }

    public String getSettingsDigest() {
        return settingsDigest;
    }

    public String getTagsDigest() {
        return tagsDigest;
    }

    public String getTransactionsListDigest() {
        return transactionsListDigest;
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    public String getUserAccountsDigest() {
        return userAccountsDigest;
    }

    public String getUserDigest() {
        return userDigest;
    }

    public String getWalletLinksDigest() {
        // Returns the literal none in place of null, so this getter never returns null even though
        // the public field can still be null.
        if (walletLinksDigest == null) {
            return "none";
        }
        return walletLinksDigest;
    }

    /**
     * Writes every field through a new DigestDAO on each call. It is synchronized on this
     * instance, so concurrent saves of the same Digest run one after another, but saves of
     * different Digest objects are not ordered by this lock.
     */
    public synchronized void save() {
        new DigestDAO().update(this);
    }

    /**
     * Like every setter here, it changes the field and then saves at once, so setting several
     * digests in a row costs one database write per call.
     */
    public void setAccountsDigest(String accountsDigest) {
        this.accountsDigest = accountsDigest;
        save();
    }

    public void setBalancesDigest(String balancesDigest) {
        this.balancesDigest = balancesDigest;
        save();
    }

    public void setCategoriesDigest(String categoriesDigest) {
        this.categoriesDigest = categoriesDigest;
        save();
    }

    public void setCreditCardInvoicesDigest(String creditCardInvoicesDigest) {
        this.creditCardInvoicesDigest = creditCardInvoicesDigest;
        save();
    }

    public void setCreditCardsDigest(String creditCardsDigest) {
        this.creditCardsDigest = creditCardsDigest;
        save();
    }

    public void setSettingsDigest(String settingsDigest) {
        this.settingsDigest = settingsDigest;
        save();
    }

    public void setTagsDigest(String tagsDigest) {
        this.tagsDigest = tagsDigest;
        save();
    }

    public void setTransactionsListDigest(String transactionsListDigest) {
        this.transactionsListDigest = transactionsListDigest;
        save();
    }

    public void setUserAccountId(long userAccountId) {
        this.userAccountId = userAccountId;
        save();
    }

    public void setUserAccountsDigest(String userAccountsDigest) {
        this.userAccountsDigest = userAccountsDigest;
        save();
    }

    public void setUserDigest(String userDigest) {
        this.userDigest = userDigest;
        save();
    }

    public void setWalletLinksDigest(String walletLinksDigest) {
        this.walletLinksDigest = walletLinksDigest;
        save();
    }
}
