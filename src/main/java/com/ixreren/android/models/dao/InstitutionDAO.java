/*
 * Stores institution records in the institutions table and answers filtered, ordered lookups over
 * them. The public list queries all go through the private select, which adds "deleted = 0" and
 * orders by ranking DESC by default. retrieve and hasInstitutions query the table directly and do
 * not filter out deleted rows. update inserts or updates a row and keeps an existing logo_path
 * when none is given. Each call opens and closes the database itself, and SQLException is printed
 * and swallowed.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixreren.android.models.Institution;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class InstitutionDAO extends BaseDao {

	/**
	 * This order must match the indexes read in cursorToStructure.
	 */
	private final static String[] COLUMNS = { "id", "legal_name", "name", "support_sync", "products", "countries", "keywords", "ranking", "logo_url",
			"logo_path", "deleted", "authentication_fields" };

	private Institution cursorToStructure(final Cursor crs) {
		Institution structure = new Institution();		
		structure.setId(crs.getString(0));
		structure.setLegalName(crs.getString(1));
		structure.setName(crs.getString(2));
		// The flag is stored as an integer, and only 1 reads as true.
		structure.setSupportSync(crs.getInt(3) == 1 ? true : false);
		structure.setProducts(crs.getString(4));
		structure.setCountries(crs.getString(5));
		structure.setKeywords(crs.getString(6));
		structure.setRanking(crs.getInt(7));
		structure.setLogoUrl(crs.getString(8));
		structure.setLogoPath(crs.getString(9));
		structure.setDeleted(crs.getInt(10) == 1 ? true : false);
		structure.setAuthFields(crs.getString(11));
		return structure;
	}

	public void delete(final String where, final String[] whereArgs) {
		try {
			getDatabase().delete("institutions", where, whereArgs);
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		delete(null, null);
	}

	/**
	 * Counts every row, deleted ones included, and gives false if the query fails.
	 */
	public boolean hasInstitutions() {
		boolean has = false;
		try {
			Cursor crs = getDatabase().rawQuery("SELECT count(*) FROM institutions", null);
			crs.moveToFirst();
			if (!crs.isAfterLast()) {
				has = crs.getInt(0) > 0;
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return has;
	}

	/**
	 * Returns null when no row has the id. Deleted rows are still returned here.
	 */
	public Institution retrieve(final String id) {
		Institution structure = null;
		try {
			Cursor crs = getDatabase().query("institutions", COLUMNS, "id = ?", new String[] { id }, null, null, null);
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

	public List<Institution> select() {
		return select(null, null, null);
	}

	public List<Institution> selectByCountry(final String country, final String product, final boolean orderByRanking) {
		String where = "countries LIKE ?" +
				" AND products LIKE ?" +
				" AND id != 'default'";
		String[] whereArgs = new String[] { "%" + country + "%", "%" + product + "%" };		
		// With ranking the clause becomes "ranking ASC ,name ASC", so ties on ranking fall back to
		// name.
		String orderBy = (orderByRanking ? "ranking ASC ," : "") + "name ASC";
		return select(where, whereArgs, orderBy);
	}

	public List<Institution> selectMostPopular(final String country, final String product, final String id) {
		// LIMIT is added to the order text, which query places after ORDER BY, so at most 8 rows
		// come back, lowest ranking values first.
		List<Institution> list = select("countries LIKE ?" +
				" AND products LIKE ?" +
				" AND id != 'default'", 
				new String[] { "%" + country + "%", "%" + product + "%" }, 
				"ranking ASC LIMIT 8");
		// The institution with this id is appended last, whatever its country, product or deleted
		// flag. If no row has the id, retrieve's null is appended. It may also repeat one of the
		// eight.
		list.add(retrieve(id));
		return list;
	}

	public List<Institution> selectWithoutImages() {
		// Finds institutions that are not deleted and whose logo has no local path stored yet.
		return select("logo_path IS NULL ", null, null);
	}

	public void update(final Institution structure) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("id", structure.getId());
			cv.put("legal_name", structure.getLegalName());
			cv.put("name", structure.getName());
			cv.put("support_sync", Integer.valueOf(structure.isSupportSync() ? 1 : 0));
			cv.put("products", structure.getProducts());
			cv.put("countries", structure.getCountries());
			cv.put("keywords", structure.getKeywords());
			cv.put("ranking", Integer.valueOf(structure.getRanking()));
			cv.put("logo_url", structure.getLogoUrl());
			cv.put("deleted", Integer.valueOf(structure.isDeleted() ? 1 : 0));
			cv.put("authentication_fields", structure.getAuthFields());
			// Leaving logo_path out when it is null keeps any stored path, because the follow-up
			// update only sets the columns present.
			if(structure.getLogoPath() != null){
				cv.put("logo_path", structure.getLogoPath());
			}
			// Inserts the row, or updates it when it already exists
			long updatedRowsCount = getDatabase().insertWithOnConflict("institutions", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			// -1 means the insert added no row, for example because a row with this id already
			// exists, so the same values are written into that row.
			if(updatedRowsCount == -1){
				getDatabase().update("institutions", cv, "id = ?", new String[] { structure.getId() });
			}
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateAll(List<Institution> structures) {
		for (Institution i : structures) {
			update(i);
		}
	}

	private List<Institution> select(final String where, final String[] whereArgs, final String orderBy){
		// Every query here excludes deleted rows. For example, "logo_path IS NULL " becomes
		// "deleted = 0 AND logo_path IS NULL ".
		String fullWhere = "deleted = 0" + (where != null ? " AND " + where : "");
		List<Institution> list = new LinkedList<Institution>();
		try {
			Cursor crs = getDatabase().query("institutions", COLUMNS, fullWhere, whereArgs, null, null,	orderBy == null ? "ranking DESC"	: orderBy);
			crs.moveToFirst();
			while (!crs.isAfterLast()) {
				list.add(cursorToStructure(crs));
				crs.moveToNext();
			}
			crs.close();
			closeDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
