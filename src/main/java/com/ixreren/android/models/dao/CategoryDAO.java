/*
 * Reads and writes rows of the categories table for a user account, turning each row into a
 * Category through a fixed column list whose order cursorToStructure depends on. Most queries go
 * through select, which returns a list sorted by name unless another order is given, or through
 * retrieve, which returns the first matching row or null. A few methods build raw SQL with unions
 * and limits instead. Each query closes the database once its cursor has been read. updateAll
 * replaces an account's categories as a whole and then stores a digest of the new list.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Category;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class CategoryDAO extends BaseDao {

	/**
	 * This order is relied on by cursorToStructure, which reads by index 0 to 11, and by the raw
	 * queries, which join this array into their SELECT lists; reordering or adding a column means
	 * changing those indexes too.
	 */
	private static final String[] COLUMNS = {
		"user_account_id",
		"remote_id",
		"name",
		"color",
		"is_default",
		"parent_id",
		"group_id",
		"kind",
		"updated_at",
		"is_essential",
		"is_available",
		"is_fixed"
	};

	public void deleteAll() {
		// A null where clause deletes every row of the table, for all accounts.
		this.delete(null, null);
	}
	
	public void deleteByCategory(long remoteId) {
		this.delete("remote_id = ?", new String[]{String.valueOf(remoteId)});
	}
	
	public void deleteByUserAccount(long userAccountId) {
		this.delete("user_account_id = ?", new String[]{String.valueOf(userAccountId)});
	}
	
	public Category retrieve(long remoteId) {
		
		return this.retrieve("remote_id = ?", new String[]{String.valueOf(remoteId)});
	}
	
	public List<Category> retrieveByUserAccount(long userAccountId) {

		return this.select("user_account_id = ?", new String[]{String.valueOf(userAccountId)}, "remote_id ASC");
	}
	
	/**
	 * Returns available categories of the account with the given is_essential value, limited to
	 * kind 0 or -1 and outside the transference and invoice_payment groups.
	 */
	public List<Category> retrieveByUserEssential(long userAccountId, int isEssential, boolean isFixed) {
		
		List<Category> categories = new LinkedList<Category>();
		// With isFixed true the first branch keeps only rows with is_fixed = 1; with false it
		// accepts 0 or 1.
		String isFixedValue = isFixed == true ? "1" : "0,1";
		String columnNames = TextUtils.join(",", COLUMNS);
		String subQuery = "SELECT " + columnNames + " FROM categories WHERE user_account_id = " + userAccountId
						+ " AND is_essential = " + isEssential + " AND is_available = 1 AND is_fixed IN (" + isFixedValue + ") "
						+ "AND kind IN (0, -1) AND group_id NOT IN('transference', 'invoice_payment') ";
		// The second branch adds every subcategory (parent_id != 0) that passes the same
		// essential, availability, kind and group tests but ignores is_fixed, so with isFixed true
		// a subcategory with is_fixed = 0 still appears; UNION drops rows present in both
		// branches, and the query sets no ORDER BY.
		String mainQuery = subQuery + "UNION SELECT " + columnNames + " FROM categories WHERE user_account_id = " + userAccountId
							+ " AND is_essential = " + isEssential + " AND is_available = 1 AND parent_id != 0 AND kind IN (0, -1) "
							+ "AND group_id NOT IN('transference', 'invoice_payment')";
		try {
			Cursor cursor = this.getDatabase().rawQuery(mainQuery, null);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list comes back.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				categories.add(this.cursorToStructure(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			// On failure the error is printed and the rows read so far are returned.
			e.printStackTrace();
		}
		
		return categories;
	}
	
	public List<Category> retrieveByUserGroupId(long userAccountId, String groupId) {

		return this.select("user_account_id = ? and group_id = ? AND is_available = 1", new String[]{ String.valueOf(userAccountId), groupId }, null);
	}
	
	public Category retrieveDefaultByGoupId(long userAccountId, String groupId) {

		// parent_id = 0 limits this to top-level categories; retrieve sets no order, so when
		// several match, the row returned is whichever the database yields first.
		return this.retrieve("user_account_id = ? and group_id = ? and is_available = 1 and parent_id = 0", new String[]{ String.valueOf(userAccountId), groupId });
	}
	
	public Category retrieveDefaultByKind(long userAccountId, int kind) {
		
		String columnNames = TextUtils.join(",", COLUMNS);
		Category category = null;
		
		try {
			// ORDER BY is_default DESC puts a row with is_default = 1 ahead of the rest, so the
			// default top-level category of the kind wins and any other top-level one of that kind
			// is the fallback; null comes back when none exists.
			Cursor cursor = this.getDatabase().rawQuery(
				"SELECT " + columnNames + " FROM categories WHERE user_account_id = ? " +
				"and kind = ? and is_available = 1 and parent_id = 0 ORDER BY is_default DESC LIMIT 1", 
				new String[]{ String.valueOf(userAccountId), String.valueOf(kind) });
			
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				category = this.cursorToStructure(cursor);
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return category;
	}
	
	public Category retrieveDefaultCategoryForUser(long userAccountId) {
		
		String columnNames = TextUtils.join(",", COLUMNS);
		Category category = null;
		
		try {
			// ORDER BY and LIMIT apply to the whole UNION; the first branch is a subset of the
			// second, so the union is every category of the account, and sorting by is_default
			// picks a default one if present, otherwise any category, or null when the account has
			// none. The account id is bound twice, once per placeholder.
			String query = "SELECT " + columnNames + " FROM categories WHERE user_account_id = ? AND is_default = 1 " +
						   "UNION " +
						   "SELECT " + columnNames + " FROM categories WHERE user_account_id = ? " +
						   "ORDER BY is_default DESC LIMIT 1";
			Cursor cursor = this.getDatabase().rawQuery(query,
				new String[]{ String.valueOf(userAccountId), String.valueOf(userAccountId) });
			
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				category = this.cursorToStructure(cursor);
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return category;
	}
	
	public List<Category> retrieveGroupedList(long userAccountId) {
		
		// Defaults are kind 99, available only, and no is_fixed restriction.
		return retrieveGroupedList(userAccountId, 99, true, false);
	}
	
	/**
	 * Returns the account's top-level categories in name order, each directly followed by its
	 * subcategories, also in name order.
	 */
	public List<Category> retrieveGroupedList(long userAccountId, int kind, Boolean isAvailable, boolean isFixed) {
		
		String sql = "";
		String[] params;
		
		// 99 means no filter on kind
		if (kind != 99) {
			sql = " AND kind = ?";
			params = new String[]{ String.valueOf(userAccountId), String.valueOf(kind) };
		}
		else {
			params = new String[]{ String.valueOf(userAccountId) };
		}
		// isAvailable null accepts 0 and 1, true only 1, false only 0. is_fixed is restricted to 1
		// only when isFixed is true and kind is not -1; for example kind -1 with isFixed true
		// still accepts 0 and 1.
		List<Category> parents = this.select("user_account_id = ? " + "and parent_id = 0 AND is_available IN ("
										+ (isAvailable == null ? "0,1" : (isAvailable ? "1" : "0")) + ") "
										+ "AND is_fixed IN (" + (isFixed && kind != -1 ? "1" : "0,1") + ") "
										+ "AND group_id NOT IN('transference', 'invoice_payment') " + sql, params, null);
		// Subcategories are filtered only by account and the optional kind, not by availability,
		// is_fixed or group; one params array fits both selections because each has the account
		// placeholder first and the optional kind placeholder last.
		List<Category> subCategories = this.select("user_account_id = ? " + "and parent_id > 0" + sql, params, null);
		List<Category> categories = new LinkedList<Category>();
		
		// Nested scan: each parent is added, then every subcategory whose parent_id equals its
		// remote_id; subcategories whose parent was filtered out above are left out of the result.
		for (Category parent : parents) {
			categories.add(parent);
			
			for (Category subCategory : subCategories) {
				if (subCategory.getParentId() == parent.getRemoteId()) {
					categories.add(subCategory);
				}
			}
		}
		
		return categories; 
	}
	
	public List<Category> retrieveParentsByUserAccount(long userAccountId, long enabledRemoteId) {
		 
		return this.retrieveParentsByUserAccount(userAccountId, enabledRemoteId, 99);
	}
	
	/**
	 * Top-level available categories of the account except the one whose remote_id is
	 * enabledRemoteId, outside the transference and invoice_payment groups; params follow the
	 * placeholder order of account, excluded id, then kind when filtered.
	 */
	public List<Category> retrieveParentsByUserAccount(long userAccountId, long enabledRemoteId, int kind) {
		
		String sql = "";
		String[] params;
		
		if (kind != 99) {
			sql = " AND kind = ?";
			params = new String[]{ String.valueOf(userAccountId), String.valueOf(enabledRemoteId), String.valueOf(kind) };
		}
		else {
			params = new String[]{ String.valueOf(userAccountId), String.valueOf(enabledRemoteId) };
		}
		
		return this.select("user_account_id = ? AND remote_id != ? AND parent_id = 0 AND is_available = 1 AND "
						   + "group_id NOT IN('transference', 'invoice_payment') " + sql, params, null);
	}
	
	public List<Category> retrieveParentsByUserAccount(long userAccountId) {
		 
		return this.select("user_account_id = ? AND parent_id = 0 AND is_available = 1 AND group_id NOT IN('transference', 'invoice_payment') ", new String[]{ String.valueOf(userAccountId) }, null);
	}
	
	public List<Category> retrieveSubCategoriesByParent(long userAccountId, long parentId) {
		
		return this.retrieveSubCategoriesByParent(userAccountId, parentId, 99);
	}
	
	/**
	 * Available direct children of parentId; params follow the placeholder order of account,
	 * parent, then kind when filtered.
	 */
	public List<Category> retrieveSubCategoriesByParent(long userAccountId, long parentId, int kind) {

		String sql = "";
		String[] params;
		
		if (kind != 99) {
			sql = " AND kind = ?";
			params = new String[]{ String.valueOf(userAccountId), String.valueOf(parentId), String.valueOf(kind) };
		}
		else {
			params = new String[]{ String.valueOf(userAccountId), String.valueOf(parentId) };
		}
		
		return this.select("user_account_id = ? AND parent_id = ? AND is_available = 1" + sql, params, null);
	}
	
	/**
	 * where and query go straight to the database query as selection and arguments; a null orderBy
	 * sorts by lower(name) with the UNICODE collation, so names compare without regard to case.
	 * Returns an empty list when nothing matches.
	 */
	public List<Category> select(String where, String[] query, String orderBy) {
		
		List<Category> categories = new LinkedList<Category>();
		
		try {
			Cursor cursor = this.getDatabase().query("categories", COLUMNS, where, query, null, null, orderBy == null ? "lower(name) COLLATE UNICODE ASC" : orderBy);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				categories.add(this.cursorToStructure(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return categories; 
	}
	
	/**
	 * Writes all twelve columns with replace, which inserts the row or, on a clash with a unique
	 * key of the table, removes the clashing row and inserts this one; flags are stored as 1 or 0,
	 * matching what cursorToStructure reads back.
	 */
	public void update(Category category) {
		
		try {
			ContentValues values = new ContentValues();
			values.put("user_account_id", category.getUserAccountId());
			values.put("remote_id", category.getRemoteId());
			values.put("name", category.getName(null));
			values.put("color", category.getColor());
			values.put("is_default", category.isDefault() ? 1 : 0);
			values.put("parent_id", category.getParentId());
			values.put("group_id", category.getGroupId());
			values.put("kind", category.getKind());
			values.put("updated_at", category.getUpdatedAt());
			values.put("is_essential", category.isEssential() ? 1 : 0);
			values.put("is_available", category.isAvailable() ? 1 : 0);
			values.put("is_fixed", category.isFixed() ? 1 : 0);
			
			this.getDatabase().replace("categories", null, values);
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateAll(long userAccountId, List<Category> categories) {
		
		// All of the account's rows go first, so categories missing from the new list are removed
		// rather than kept, and an empty list leaves the account with none.
		this.deleteByUserAccount(userAccountId);
		List models = new LinkedList();
		
		for (Category category : categories) {
			// Each category is stamped with the account id before writing, which changes the
			// caller's objects in place.
			category.setUserAccountId(userAccountId);

			this.update(category);
			models.add(category);
		}
		// The digest is computed from the same list just written and stored on the current digest
		// object.
		Ixreren.getCurrentDigest().setCategoriesDigest(DigestGenerator.getDigestForModel(models));
	}
	
	/**
	 * Reads columns by index in COLUMNS order; integer flags become true only when exactly 1.
	 */
	private Category cursorToStructure(Cursor cursor) {
		
		Category category = new Category();
		category.setUserAccountId(cursor.getLong(0));
		category.setRemoteId(cursor.getLong(1));
		category.setName(cursor.getString(2));
		category.setColor(cursor.getString(3));
		category.setDefault(cursor.getInt(4) == 1 ? true : false);
		category.setParentId(cursor.getLong(5));
		category.setGroupId(cursor.getString(6));
		category.setKind(cursor.getInt(7));
		category.setUpdatedAt(cursor.getString(8));
		category.setEssential(cursor.getInt(9) == 1 ? true : false);
		category.setAvailable(cursor.getInt(10) == 1 ? true : false);
		category.setFixed(cursor.getInt(11) == 1 ? true : false);
		
		return category;
	}

	/**
	 * Returns the first row matching where, or null when none matches; no ordering is applied.
	 */
	public synchronized Category retrieve(String where, String[] query) {
		
		Category category = null;
		
		try {
			Cursor cursor = this.getDatabase().query("categories", COLUMNS, where, query, null, null, null);
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				category = this.cursorToStructure(cursor);
			}
			cursor.close();
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return category;
	}
	
	/**
	 * Shared delete for the table; a null where and query remove every row.
	 */
	public void delete(String where, String[] query) {

		try {
			this.getDatabase().delete("categories", where, query);
			this.closeDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
