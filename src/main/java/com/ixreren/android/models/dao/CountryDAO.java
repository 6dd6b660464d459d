/*
 * Keeps the countries table: a fixed four-column list maps rows to Country objects, select lists
 * countries by name with an optional substring filter, update and updateAll write rows with
 * replace, and insertDefaultCountries hands the database to Country to seed it.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Country;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class CountryDAO extends BaseDao {

	private static final String[] COLUMNS = {
		"id",
		"name",
		"currency_code",
		"alpha3"
	};
	
	public void deleteAll() {
		
		this.delete(null, null);
	}
	
	public void insertDefaultCountries() {
		
		try {
			Country.insertDefaultValues(this.getDatabase());
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Country> select() {
		
		return this.select(null);
	}
	
	/**
	 * Unlike the other lookups, a missing id gives back an empty new Country rather than null.
	 */
	public Country selectById(String id) {
		
    	Country country = new Country();
		
		try {
			Cursor cursor = this.getDatabase().query("countries", COLUMNS, "id = ?", new String[]{id}, null, null, null);
			cursor.moveToFirst();
	    
			if (!cursor.isAfterLast()) {
		    	country = this.cursorToStructure(cursor);
		    	cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return country; 
	}
	
	public void update(Country country) {
		
		try {
			ContentValues values = new ContentValues();
			values.put("id", country.getId());
			values.put("name", country.getName());
			values.put("currency_code", country.getCurrencyCode());
			values.put("alpha3", country.getAlpha3());

			// replace inserts the row, or removes a row that clashes with a unique key of the
			// table and inserts this one.
			this.getDatabase().replace("countries", null, values);
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is deleted first, so countries absent from the list stay in the table.
	 */
	public void updateAll(List<Country> countries) {
		
		for (Country country : countries) {
			this.update(country);
		}
	}
	
	public List<Country> select(String likeName) {
		
		List<Country> countries = new LinkedList<Country>();
		
		try {
			Cursor cursor = this.getDatabase().query("countries", COLUMNS, 
				likeName == null ? null : "name LIKE ?", likeName == null ? null : new String[]{ "%" + likeName + "%" }, null, null, "name ASC");
			cursor.moveToFirst();
	    
			while (!cursor.isAfterLast()) {
		    	countries.add(this.cursorToStructure(cursor));
		    	cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return countries; 
	}
	
	private Country cursorToStructure(Cursor cursor) {
		
		Country country = new Country();
		country.setId(cursor.getString(0));
		country.setName(cursor.getString(1));
		country.setCurrencyCode(cursor.getString(2));
		country.setAlpha3(cursor.getString(3));
		
		return country;
	}
	
	public void delete(String where, String[] query) {

		try {
			this.getDatabase().delete("countries", where, query);
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
