/*
 * Keeps one row of digest strings per user account in the digests table and loads it back as a
 * Digest. Each method opens the database, runs a single statement and closes it. SQLException is
 * printed and swallowed.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Digest;

import java.sql.SQLException;

public class DigestDAO extends BaseDao {

	/**
	 * cursorToStructure reads indexes 0 to 10 in this order, so a column must be added or moved in
	 * both places.
	 */
	private final static String[] COLUMNS = { "user_account_id",
			"user_digest",
			"user_accounts_digest",
			"accounts_digest",
			"categories_digest",
			"tags_digest",
			"credit_cards_digest",
			"credit_card_invoices_digest",
			"balances_digest",
			"settings_digest",
			"transactions_list_digest" };

	private Digest cursorToStructure(final Cursor crs) {
		Digest structure = new Digest();
		structure.userAccountId = crs.getLong(0);
		structure.userDigest = crs.getString(1);
		structure.userAccountsDigest = crs.getString(2);
		structure.accountsDigest = crs.getString(3);
		structure.categoriesDigest = crs.getString(4);
		structure.tagsDigest = crs.getString(5);
		structure.creditCardsDigest = crs.getString(6);
		structure.creditCardInvoicesDigest = crs.getString(7);
		structure.balancesDigest = crs.getString(8);
		structure.settingsDigest = crs.getString(9);
		structure.transactionsListDigest = crs.getString(10);
		return structure;
	}

	public void delete(final String where, final String[] whereArgs) {
		try {
			getDatabase().delete("digests", where, whereArgs);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		delete(null, null);
	}

	public void deleteByUserAccount(final long id) {
		// The id is turned into a string because whereArgs only takes strings.
		delete("user_account_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Returns null when the account has no stored digest, so callers must handle null.
	 */
	public Digest retrieve(final long id) {
		Digest structure = null;
		try {
			Cursor crs = getDatabase().query("digests", COLUMNS, "user_account_id = ?", new String[] { String.valueOf(id) }, null, null, null);
			crs.moveToFirst();
			// Only the first matching row is read, and any further rows for the account are
			// ignored.
			if (!crs.isAfterLast()) {
				structure = cursorToStructure(crs);
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return structure;
	}

	public void update(final Digest structure) {
		// A null Digest is skipped and no row is written.
		if (structure != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("user_account_id", Long.valueOf(structure.getUserAccountId()));
				cv.put("user_digest", structure.getUserDigest());
				cv.put("user_accounts_digest", structure.getUserAccountsDigest());
				cv.put("accounts_digest", structure.getAccountsDigest());
				cv.put("categories_digest", structure.getCategoriesDigest());
				cv.put("tags_digest", structure.getTagsDigest());
				cv.put("credit_cards_digest", structure.getCreditCardsDigest());
				cv.put("credit_card_invoices_digest", structure.getCreditCardInvoicesDigest());
				cv.put("balances_digest", structure.getBalancesDigest());
				cv.put("settings_digest", structure.getSettingsDigest());
				cv.put("transactions_list_digest", structure.getTransactionsListDigest());
				// replace writes the whole row and, on a uniqueness conflict, replaces the old row
				// instead of failing. Every digest column is overwritten, null values included.
				getDatabase().replace("digests", null, cv);
				closeDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
