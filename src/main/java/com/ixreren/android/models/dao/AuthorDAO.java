/*
 * Keeps author names and avatar URLs in the "author" table, written with REPLACE, looked up by
 * name and deleted by a selection.
 */
package com.ixreren.android.models.dao;

import database.BaseDao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixreren.android.models.Author;

import java.sql.SQLException;

public class AuthorDAO extends BaseDao {
    private static final String[] COLUMNS = {"name", "avatar_url"};

    private Author cursorToStructure(Cursor cursor) {
        Author author = new Author();
        author.setName(cursor.getString(0));
        author.setAvatarUrl(cursor.getString(1));
        return author;
    }

    public void delete(String selection, String[] selectionArgs) {
        try {
            getDatabase().delete("author", selection, selectionArgs);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        delete(null, null);
    }

    /**
     * Only the author's name is used; a null name becomes the text "null" through String.valueOf
     * and is matched as that text.
     */
    public void deleteByAuthor(Author authorId) {
        delete("name = ?", new String[]{String.valueOf(authorId.getName())});
    }

    /**
     * Never returns null: when no row matches or a SQLException is caught, the result is an empty
     * Author. Only the first matching row is read.
     */
    public Author select(String name) {
        Author author = new Author();
        try {
            Cursor cursor = getDatabase().query("author", COLUMNS, "name = ?", new String[]{name}, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                author = cursorToStructure(cursor);
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return author;
    }

    /**
     * With REPLACE, a row that conflicts on a unique constraint is removed and this one is
     * inserted in its place.
     */
    public void update(Author author) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", author.getName());
            values.put("avatar_url", author.getAvatarUrl());
            getDatabase().replace("author", null, values);
            closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
