/*
 * Creates searchHistory.db at version 1 with one table holding autoincrement ids and words
 * declared as VARCHAR(40).
 */
package com.albetra.home;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper
 * 
 */
public class SearchHistoryOpenHelper extends SQLiteOpenHelper {

    public SearchHistoryOpenHelper(Context context) {
        super(context, "searchHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table searchHistory (id integer primary key autoincrement, word VARCHAR(40))");
    }

    /**
     * Empty upgrade: raising the version number changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
