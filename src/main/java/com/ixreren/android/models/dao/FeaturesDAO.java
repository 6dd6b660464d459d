/*
 * Reads and clears rows of the "features" table through the database handle supplied by BaseDao,
 * closing that handle after each operation. retrieve selects by account id and converts the first
 * matching row into a Features object, while deleteAll empties the table. Failures are printed and
 * swallowed, so callers see null or a silent no-op.
 */
package com.ixreren.android.models.dao;

import android.database.Cursor;

import database.BaseDao;
import com.ixreren.android.models.Features;

import java.sql.SQLException;

public class FeaturesDAO extends BaseDao {

    // Constants

    private static final String[] COLUMNS = {
            Features.COLUMN_OBSERVATION_FIELD_ENABLE,
            Features.COLUMN_BUDGETS_ENABLE,
            Features.COLUMN_SLIT_BY_DAY_ENABLE,
            Features.COLUMN_CONTACTS_ENABLE,
            Features.COLUMN_EMAIL_REMINDER_ENABLE,
            Features.COLUMN_USER_ACCOUNT_ID,
            Features.COLUMN_CREDIT_CARDS_ENABLE,
            Features.COLUMN_ACCOUNTS_ENABLE,
            Features.COLUMN_SUBCATEGORIES_ENABLE
    };

    // Methods

    private Features cursorToStructure(Cursor cursor) {

        // A flag is true only when the stored value equals 1, so 0, 2 or NULL (read as 0) all
        // become false.
        Features structure = new Features();
        structure.setObservationFieldEnabled(cursor.getInt(0) == 1);
        structure.setBudgetsEnabled(cursor.getLong(1) == 1);
        structure.setSlitByDayEnabled(cursor.getInt(2) == 1);
        structure.setContactsEnabled(cursor.getInt(3) == 1);
        structure.setEmailReminderEnabled(cursor.getLong(4) == 1);
        structure.setUserAccountId(cursor.getInt(5));
        structure.setCreditCardsEnabled(cursor.getInt(6) == 1);
        structure.setAccountsEnabled(cursor.getInt(7) == 1);
        structure.setSubCategoriesEnabled(cursor.getInt(8) == 1);

        return structure;

    }

    // Public methods

    public void deleteAll() {
        try {
            // Passing a null where clause and null arguments removes every row, not just one
            // account's row.
            getDatabase().delete(Features.TABLE_NAME, null, null);
            closeDatabase();
        }
        catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the features row for the given account, or null when none exists or the query fails.
     */
    public Features retrieve(long userId) {

        Features structure = null;
        try {
            String[] whereArguments = new String[] {String.valueOf(userId)};
            String whereClause = Features.COLUMN_USER_ACCOUNT_ID + " = ?";
            Cursor cursor = getDatabase().query(
                    Features.TABLE_NAME,
                    COLUMNS,
                    whereClause,
                    whereArguments,
                    null,
                    null,
                    null);
            // On an empty result moveToFirst fails and isAfterLast reports true, so structure
            // stays null. Only the first row is read, and the unique account-id column allows at
            // most one match.
            cursor.moveToFirst();
            if(!cursor.isAfterLast()) {
                structure = cursorToStructure(cursor);
            }
            cursor.close();
            closeDatabase();
        }
        catch(SQLException e) {
            e.printStackTrace();
        }
        return structure;

    }

}
