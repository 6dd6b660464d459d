/*
 * Reads and writes rows of the currencies table, turning each row into a Currency through
 * cursorToStructure. Every public method opens the database with getDatabase, runs one statement
 * and closes it again. SQLException is caught and printed, so callers get an empty list, a blank
 * Currency or no change instead of an exception.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Currency;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class CurrencyDAO extends BaseDao {
	
	/**
	 * This column order fixes the cursor indexes that cursorToStructure reads, so the two must
	 * change together.
	 */
	private final static String[] COLUMNS = { "code", "name", "symbol", "exponent" };
	
	private Currency cursorToStructure(final Cursor crs){
		Currency structure = new Currency();
		structure.setCode(crs.getString(0));
		structure.setName(crs.getString(1));
		structure.setSymbol(crs.getString(2));
		structure.setExponent(crs.getInt(3));
		return structure;
	}
	
	public void delete(final String where, final String[] whereArgs){
		try {
			getDatabase().delete("currencies", where, whereArgs);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		// A null where clause and null arguments make the delete match every row.
		delete(null, null);
	}
	
	public void insertDefaultCurrencies(){
		try {
			Currency.insertDefaultValues(getDatabase());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Currency> select(){
		return select(null);
	}
	
	/**
	 * Returns a new, empty Currency rather than null when no row has the code, so callers must
	 * check its fields.
	 */
	public Currency selectByCode(final String code){
		Currency structure = new Currency();
		try {
			Cursor crs = getDatabase().query("currencies", COLUMNS, "code = ?", new String[]{ code }, null, null, null);
			crs.moveToFirst();
			if (!crs.isAfterLast()) {
				structure = cursorToStructure(crs);
				crs.moveToNext();
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return structure;
	}
	
	public void update(Currency structure){
		try {
			ContentValues cv = new ContentValues();
			cv.put("code", structure.getCode());
			cv.put("name", structure.getName());
			cv.put("symbol", structure.getSymbol());
			cv.put("exponent", Integer.valueOf(structure.getExponent()));
			// replace inserts the row, or replaces the existing one on a uniqueness conflict, so
			// update also serves as insert.
			getDatabase().replace("currencies", null, cv);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateAll(List<Currency> structures){
		for (Currency t : structures){
			update(t);
		}
	}
	
	public List<Currency> select(final String like){
		List<Currency> list = new LinkedList<Currency>();
		try {
			// A null filter lists all currencies. Otherwise the text is wrapped in % for a
			// substring match, so "dol" becomes "%dol%". Results are sorted by name.
			Cursor crs = getDatabase().query("currencies", COLUMNS, like == null ? null : "name LIKE ?", like != null ? new String[]{ "%" + like + "%" } : null, null, null, "name ASC");
			for(crs.moveToFirst(); !crs.isAfterLast(); crs.moveToNext()){
				list.add(cursorToStructure(crs));
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
