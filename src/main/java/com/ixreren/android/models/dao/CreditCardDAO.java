/*
 * Stores the credit cards of a user account in the credit_cards table and maps rows back to
 * CreditCard objects, loading each card's institution as it goes. Card data and invoice details
 * are written separately: update writes the card fields by updating, or inserting when no row
 * exists, while updateDetails fills only the invoice and available-limit columns of rows that
 * already exist, so details must be written after the cards. updateAll replaces an account's cards
 * as a whole and records a digest of the list. getMostUsedCreditCard ranks cards by recent use,
 * reading the transactions table as well.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.CreditCardDetail;

import app.ui.DateUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class CreditCardDAO extends BaseDao {

/**
 * cursorToStructure reads these by index 0 to 18; the four columns from current_invoice to
 * current_invoice_date are written only by updateDetails.
 */
private static final String[] COLUMNS = {
		"user_account_id",
		"remote_id",
		"name",
		"flag_key",
		"institution_id",
		"color",
		"institution_name",
		"automatic",
		"archived",
		"current_invoice",
		"limit_available",
		"current_invoice_id",
		"current_invoice_date",
		"billing_cycle_day",
		"billing_due_day",
		"limit_in_cents",
		"payment_account_id",
		"updated_at",
		"is_have_payment_invoice"
	};

	public void deleteAll() {
		this.delete(null, null);
	}
	
	public void delete(long remoteId) {
		this.delete("remote_id = ?", new String[]{ String.valueOf(remoteId) });
	}
	
	public void deleteByUserAccount(long userAccountId) {
		this.delete("user_account_id = ?", new String[]{String.valueOf(userAccountId)});
	}

	/**
	 * Returns unarchived cards of the account; with onlyInCreditCardTable true they come without
	 * any ordering, otherwise cards used in recent transactions are ranked by use.
	 */
	public List<CreditCard> getMostUsedCreditCard(long userAccountId, boolean onlyInCreditCardTable) {
		
		List<CreditCard> creditCards = new LinkedList<>();
		// Usage is counted from three months before now, written as yyyy-MM-dd for the text
		// comparison with the date column.
		DateTime threeMonthsAgo = new DateTime().minusMonths(3);
		
		String sql = "SELECT remote_id FROM credit_cards WHERE user_account_id = " + userAccountId + " AND archived = 0";
		
		if (!onlyInCreditCardTable) {
			// The first branch counts each card's transactions after the cutoff; the second lists
			// every unarchived card with counter 1. A card in both branches has different
			// counters, so UNION keeps both rows; the inner ORDER BY ranks by counter descending,
			// then name, and the outer DISTINCT leaves one row per card id.
			sql = "SELECT DISTINCT card FROM (" +
						"SELECT t.credit_card_id AS card, cc.name, count(credit_card_id) AS counter " +
						"FROM transactions t JOIN credit_cards cc ON t.credit_card_id = cc.remote_id " +
						"WHERE t.user_account_id = " + userAccountId + " AND credit_card_id > 0 " +
						" AND date > '" + threeMonthsAgo.toString("yyyy-MM-dd") + "'" +
						" GROUP BY credit_card_id " +
						"UNION " +
						"SELECT remote_id AS card, name, 1 AS counter FROM credit_cards " +
						"WHERE user_account_id = " + userAccountId + " AND archived = 0 " +
						"ORDER BY counter DESC, name ASC" +
					")";
		}
		
		try {
			Cursor cursor = this.getDatabase().rawQuery(sql, null);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				// Each id is loaded with a separate retrieve, which returns null when no row has
				// that id.
				creditCards.add(this.retrieve(cursor.getLong(0)));
				cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}

		// The transactions branch does not check archived, so archived cards it brings in are
		// removed here; null entries pass the check and stay in the list.
		Iterator<CreditCard> creditCardIterator = creditCards.iterator();
		
		while (creditCardIterator.hasNext()) {
			CreditCard creditCard = creditCardIterator.next();
			
			if (creditCard != null && creditCard.isArchived()) {
				creditCardIterator.remove();
			}
		}
		
		return creditCards;
	}
	
	/**
	 * Looks up by remote id alone, across all accounts; null when no row matches.
	 */
	public CreditCard retrieve(long remoteId) {
		
		CreditCard clonedCreditCard = null;
		
		try {
			Cursor cursor = this.getDatabase().query("credit_cards", COLUMNS, "remote_id = ?", new String[]{String.valueOf(remoteId)}, null, null, null);
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				clonedCreditCard = this.cursorToStructure(cursor);
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return clonedCreditCard; 
	}
	
	public List<CreditCard> retrieveAllByUserAccount(long userAccountId) {
		
		// Includes archived cards, listing unarchived ones (archived 0) first, then by name.
		return this.select("user_account_id = ?", new String[]{ String.valueOf(userAccountId) }, "archived ASC, name ASC");
	}
	
	/**
	 * Matches unarchived cards whose institution_id contains name, or whose name contains it
	 * regardless of case since both sides are upper-cased; the same pattern is bound twice, once
	 * per placeholder.
	 */
	public List<CreditCard> retrieveBySearchFlag(long userAccountId, String name) {
		
		List<CreditCard> creditCard = new LinkedList<CreditCard>();
		
		try {
			Cursor cursor = this.getDatabase().query("credit_cards", COLUMNS, 
				"user_account_id = ? AND archived = 0 AND (institution_id like ? OR " +
				"UPPER(name) like UPPER(?))", new String[]{String.valueOf(userAccountId), 
				"%" + name + "%", "%" + name + "%"}, null, null, "name ASC");
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				creditCard.add(cursorToStructure(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return creditCard; 
	}
	
	public List<CreditCard> retrieveByUserAccount(long userAccountId) {
		
		// Only cards that are neither archived nor automatic, ordered by remote id.
		return this.select("user_account_id = ? AND archived = 0 AND automatic = 0", new String[]{ String.valueOf(userAccountId) }, "remote_id ASC");
	}
	
	/**
	 * Writes the card's own fields and leaves the four invoice detail columns as they are on an
	 * existing row; when no row of this account has the remote id, the update affects zero rows
	 * and the values are inserted instead, with the detail columns unset.
	 */
	public void update(CreditCard creditCard) {
		
		try {
			ContentValues values = new ContentValues();
			values.put("user_account_id", creditCard.getUserAccountId());
			values.put("remote_id", creditCard.getRemoteId());
			values.put("name", creditCard.getName());
			values.put("flag_key", creditCard.getFlagKey());
			values.put("institution_id", creditCard.getInstitutionId());
			values.put("color", creditCard.getColor());
			values.put("institution_name", creditCard.getInstitutionName());
			values.put("automatic", creditCard.isAutomatic() ? 1 : 0);
			values.put("archived", creditCard.isArchived() ? 1 : 0);
			values.put("billing_cycle_day", creditCard.getBillingCycleDay());
			values.put("billing_due_day", creditCard.getBillingDueDay());
			values.put("limit_in_cents", creditCard.getLimit());
			values.put("payment_account_id", creditCard.getPaymentAccountId());
			values.put("updated_at", creditCard.getUpdatedAt());
			values.put("is_have_payment_invoice", creditCard.isHaveInvoicePayment() ? 1 : 0);
			
			int affectedRows = this.getDatabase().update("credit_cards", values, "user_account_id = ? AND remote_id = ?", 
							new String[]{ String.valueOf(creditCard.getUserAccountId()), String.valueOf(creditCard.getRemoteId()) });

			if (affectedRows < 1) {
				this.getDatabase().insert("credit_cards",  null, values);
			}
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateAll(long userAccountId, List<CreditCard> creditCards) {
		
		// Deleting first drops cards missing from the new list and also resets invoice details to
		// the column defaults, since update does not write them; updateDetails has to run
		// afterwards to fill them again.
		this.deleteByUserAccount(userAccountId);
		List models = new LinkedList();
		
		for (CreditCard creditCard : creditCards) {
			creditCard.setUserAccountId(userAccountId);
			this.update(creditCard);
			models.add(creditCard);
		}
		Ixreren.getCurrentDigest().setCreditCardsDigest(DigestGenerator.getDigestForModel(models));
	}
	
	/**
	 * Each detail only updates an existing row matching the account and card id; a detail for an
	 * unknown card changes nothing and inserts no row. The database is closed after each row.
	 */
	public void updateDetails(long userAccountId, List<CreditCardDetail> creditCardDetails) {

		try {
			for (CreditCardDetail creditCardDetail : creditCardDetails) {
				ContentValues values = new ContentValues();
				values.put("current_invoice", creditCardDetail.getCurrentInvoiceInCents());
				values.put("limit_available", creditCardDetail.getLimitAvailableInCents());
				values.put("current_invoice_id", creditCardDetail.getCurrentInvoiceId());
				values.put("current_invoice_date", creditCardDetail.getCurrentInvoiceDate());
				
				this.getDatabase().update("credit_cards", values, "user_account_id = ? and remote_id = ?",
					new String[]{ String.valueOf(userAccountId), String.valueOf(creditCardDetail.getCreditCardId()) });
				this.closeDatabase();
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<CreditCard> select(String where, String[] query, String orderBy) {
		
		List<CreditCard> creditCard = new LinkedList<CreditCard>();
		
		try {
			// A null orderBy sorts by name; the list is empty when nothing matches or on failure.
			Cursor cursor = this.getDatabase().query("credit_cards", COLUMNS, where, query, null, null, orderBy == null ? "name ASC" : orderBy);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				creditCard.add(cursorToStructure(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return creditCard; 
	}
	
	private CreditCard cursorToStructure(Cursor cursor) {
		
		CreditCard creditCard = new CreditCard();
		creditCard.setUserAccountId(cursor.getLong(0));
		creditCard.setRemoteId(cursor.getLong(1));
		creditCard.setName(cursor.getString(2));
		creditCard.setFlagKey(cursor.getString(3));
		creditCard.setInstitutionId(cursor.getString(4));
		creditCard.setColor(cursor.getString(5));
		creditCard.setInstitutionName(cursor.getString(6));
		creditCard.setAutomatic(cursor.getInt(7) == 1 ? true : false);
		creditCard.setArchived(cursor.getInt(8) == 1 ? true : false);
		creditCard.setCurrentInvoiceBalance(cursor.getLong(9));
		creditCard.setLimitAvailable(cursor.getLong(10));
		creditCard.setCurrentInvoiceId(cursor.getLong(11));
		// The stored invoice date text is turned into a date by DateUtils.parseDate.
		creditCard.setCurrentInvoiceDate(DateUtils.parseDate(cursor.getString(12)));
		creditCard.setBillingCycleDay(cursor.getInt(13));
		creditCard.setBillingDueDay(cursor.getInt(14));
		creditCard.setLimit(cursor.getLong(15));
		creditCard.setPaymentAccountId(cursor.getLong(16));
		creditCard.setUpdatedAt(cursor.getString(17));
		creditCard.setHaveInvoicePayment(cursor.getInt(18) == 1 ? true : false);
		
		// Each card with an institution id costs one more lookup through InstitutionDAO; without
		// one, no institution is set.
		if (creditCard.getInstitutionId() != null) {
			creditCard.setInstitution(new InstitutionDAO().retrieve(creditCard.getInstitutionId()));
		}
		
		return creditCard;
	}
	
	public void delete(String where, String[] query) {

		try {
			// A null where and query delete every card of every account.
			this.getDatabase().delete("credit_cards", where, query);
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
