/*
 * Reads and writes the searchHistory table that SearchHistoryOpenHelper creates. clearHistory and
 * addHistory open, use and close the database within each call. queryHistory returns an open
 * cursor that the caller must close; SearchQueryListener does this by closing empty cursors itself
 * and swapping the others into the adapter.
 */
package com.albetra.home;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Dao for search history keywords
 * 
 */
public class SearchHistoryDao {
    private SearchHistoryOpenHelper dbHelper;
    
    public SearchHistoryDao(SearchHistoryOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
    
    public void clearHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from searchHistory");
        db.close();
    }

    public boolean addHistory(String word) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", word);
        // insert yields -1 on failure, which becomes false.
        long row = db.insert("searchHistory", null, values);
        db.close();
        
        return (row != -1);
    }

    public Cursor queryHistory(String word) {
        Cursor cursor = null;

        ArrayList<String> data = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Prefix match: typing "ab" returns words starting with ab; id is aliased to _id because
        // cursor adapters require that column.
        cursor = db.rawQuery("select id as _id, word from searchHistory where word like ?", new String[] { word + "%" });
        
        return cursor;
    }

    public boolean existsHistory(String word) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Without a wildcard, LIKE compares the whole word, ignoring ASCII case in SQLite, so
        // "Phone" matches a stored "phone".
        Cursor cursor = db.rawQuery("select id as _id, word from searchHistory where word like ?", new String[] { word });

        try {
            // True when at least one row matched; finally closes the cursor on both paths.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }
}
