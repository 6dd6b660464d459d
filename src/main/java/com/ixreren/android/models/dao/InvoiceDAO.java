/*
 * Keeps credit card invoices in the invoices table and the transactions linked to them in the
 * transactions table. Reading an invoice also loads its transactions and bill payments, using
 * TransactionDAO's column list and row mapping. updateAll deletes the invoice's stored rows first,
 * then writes the invoice and passes its transactions and payments to TransactionDAO. Queries that
 * sort transactions append the current account's transactionsOrder setting, so a current account
 * must be set. Each statement opens and closes the database, and SQLException is printed and
 * swallowed.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;

import app.ui.DateUtils;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class InvoiceDAO extends BaseDao {

	/**
	 * This order fixes the indexes cursorToStructure reads.
	 */
	protected final static String[] COLUMNS = { "user_account_id", "invoice_id", "credit_card_id", "closing_date", "date", "amount_cents", "payment_amount_cents", "balance_cents",
			"previous_balance_cents", "paid", "automatic" };

	/**
	 * Besides mapping the columns, this runs two more queries per invoice row to fill in
	 * transactions and payments, so reading one invoice costs three queries.
	 */
	private Invoice cursorToStructure(Cursor crs) {
		Invoice structure = new Invoice();
		structure.setUserAccountId(crs.getLong(0));
		structure.setInvoiceId(crs.getLong(1));
		structure.setCreditCardId(crs.getLong(2));
		structure.setClosingDate(DateUtils.parseDate(crs.getString(3)));
		structure.setDate(DateUtils.parseDate(crs.getString(4)));
		structure.setAmount(crs.getLong(5));
		structure.setPaymentAmount(crs.getLong(6));
		structure.setBalance(crs.getLong(7));
		structure.setPreviousBalance(crs.getLong(8));
		// For paid and automatic, only a stored 1 counts as true.
		structure.setPaid(crs.getInt(9) == 1 ? true : false);
		structure.setAutomatic(crs.getInt(10) == 1 ? true : false);
		structure.setTransactions(selectTransactions(String.valueOf(structure.getUserAccountId()), structure.getInvoiceId(), structure.getCreditCardId()));
		structure.setPayments(selectPayments(String.valueOf(structure.getUserAccountId()), structure.getInvoiceId(), structure.getCreditCardId()));
		return structure;
	}

	public void delete(String where, String[] whereArgs) {
		try {
			getDatabase().delete("invoices", where, whereArgs);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll() {
		delete(null, null);
	}
	
	/**
	 * For one invoice, this removes its purchases of type Transaction (matched on the credit_card
	 * columns), then its bill payments (matched on the paid_credit_card columns), then the invoice
	 * row. Arguments follow the placeholders: card before invoice in the first two calls, invoice
	 * before card in the last.
	 */
	public void deleteByInvoice(long userAccountId, long invoiceId, long cardId) {
		deleteTransactions("user_account_id = ? and credit_card_id = ? and credit_card_invoice_id = ? and type = ?", new String[] {
				String.valueOf(userAccountId), String.valueOf(cardId), String.valueOf(invoiceId), "Transaction" });
		deleteTransactions("user_account_id = ? and paid_credit_card_id = ? and paid_credit_card_invoice_id = ? and type = ?", new String[] {
				String.valueOf(userAccountId), String.valueOf(cardId), String.valueOf(invoiceId), "CreditCardBillsPayment" });
		delete("user_account_id = ? and invoice_id = ? and credit_card_id = ?", new String[] { String.valueOf(userAccountId), String.valueOf(invoiceId), String.valueOf(cardId) });
	}

	public void deleteTransactions(String where, String[] whereArgs) {
		try {
			getDatabase().delete("transactions", where, whereArgs);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new, empty Invoice rather than null when no row matches the account, invoice and
	 * card ids.
	 */
	public Invoice retrieve(final long userAccountId, final long invoiceId, final long cardId) {
		Invoice structure = new Invoice();
		try {
			Cursor crs = getDatabase().query("invoices", COLUMNS, "user_account_id = ? and invoice_id = ? and credit_card_id = ?", new String[] { String.valueOf(userAccountId), String.valueOf(invoiceId),
					String.valueOf(cardId) }, null, null, null);
			crs.moveToFirst();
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

	/**
	 * Lists bill payments not yet synced (sync = 0) for the account, across all invoices and cards
	 * and including deleted rows, sorted by date.
	 */
	public List<Transaction> retrievePendingPayments(final String userAccountId) {
		List<Transaction> structures = new LinkedList<Transaction>();
		try {
			Cursor crs = getDatabase().query("transactions", TransactionDAO.COLUMNS, "user_account_id = ? AND type = ? AND sync = 0", new String[] { userAccountId, "CreditCardBillsPayment" }, null, null, "date " + Ixreren.getCurrentAccount().getSettings().getTransactionsOrder());
			for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
				structures.add(TransactionDAO.cursorToStructure(crs));
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return structures;
	}

	public List<Transaction> selectPayments(final String userAccountId, final long invoiceId, final long creditCardId) {
		List<Transaction> structures = new LinkedList<Transaction>();
		try {
			// Payments are matched through the paid_credit_card columns, not credit_card, and
			// deleted rows are skipped.
			Cursor crs = getDatabase().query("transactions", TransactionDAO.COLUMNS, "user_account_id = ? AND type = ? AND deleted = 0 AND "
					+ "paid_credit_card_invoice_id = ? AND paid_credit_card_id = ?", new String[] { userAccountId, "CreditCardBillsPayment", String.valueOf(invoiceId), String.valueOf(creditCardId) },
					null, null, "date " + Ixreren.getCurrentAccount().getSettings().getTransactionsOrder());
			for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
				structures.add(TransactionDAO.cursorToStructure(crs));
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return structures;
	}

	public List<Transaction> selectTransactions(final String userAccountId, final long invoiceId, final long creditCardId) {
		List<Transaction> structures = new LinkedList<Transaction>();
		try {
			// Rows of type CreditCardInvoice are left out. Rows with limited = 1 sort by
			// first_occurrence_date and others by date, in the direction taken from settings.
			Cursor crs = getDatabase().query("transactions", TransactionDAO.COLUMNS, "user_account_id = ? AND deleted = 0 AND credit_card_invoice_id = ? AND "
					+ "credit_card_id = ? AND type != ?", new String[] { userAccountId, String.valueOf(invoiceId), String.valueOf(creditCardId), "CreditCardInvoice" }, null, null,
					"CASE WHEN limited = 1 THEN first_occurrence_date ELSE date END " + Ixreren.getCurrentAccount().getSettings().getTransactionsOrder());
			for (crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()) {
				structures.add(TransactionDAO.cursorToStructure(crs));
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return structures;
	}

	public void update(Invoice structure) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("user_account_id", Long.valueOf(structure.getUserAccountId()));
			cv.put("invoice_id", Long.valueOf(structure.getInvoiceId()));
			cv.put("credit_card_id", Long.valueOf(structure.getCreditCardId()));
			// Dates are stored as yyyy-MM-dd text, which cursorToStructure reads back through
			// DateUtils.parseDate. Both dates must be set before calling.
			cv.put("closing_date", structure.getClosingDate().toString("yyyy-MM-dd"));
			cv.put("date", structure.getDate().toString("yyyy-MM-dd"));
			// Each amount is stored as cents, so all four money values must be non-null.
			cv.put("amount_cents", Long.valueOf(structure.getAmount().getCents()));
			cv.put("payment_amount_cents", Long.valueOf(structure.getPaymentAmount().getCents()));
			cv.put("balance_cents", Long.valueOf(structure.getBalance().getCents()));
			cv.put("previous_balance_cents", Long.valueOf(structure.getPreviousBalance().getCents()));
			// Stored from a Boolean. cursorToStructure reads the value back and treats only 1 as
			// true.
			cv.put("paid", Boolean.valueOf(structure.isPaid()));
			cv.put("automatic", Boolean.valueOf(structure.isAutomatic()));
			getDatabase().replace("invoices", null, cv);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateAll(long userAccountId, Invoice invoice) {
		// The account id is set first so the row that update writes carries it.
		invoice.setUserAccountId(userAccountId);
		// Deleting first removes transactions that are no longer on the invoice. The later writes
		// only add or replace rows, so without this step stale rows would stay.
		deleteByInvoice(userAccountId, invoice.getInvoiceId(), invoice.getCreditCardId());
		update(invoice);
		TransactionDAO transactionDao = new TransactionDAO();
		// Transactions and payments are written by TransactionDAO under the same account id.
		// Neither list is filtered here.
		transactionDao.updateAll(userAccountId, invoice.getTransactions());
		transactionDao.updateAll(userAccountId, invoice.getPayments());
	}
}
