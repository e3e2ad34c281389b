/*
 * Persists scanned-barcode history rows in one SQLite table in a private database file. Callers
 * must call open before any insert, update, delete or query, and call close afterwards, because
 * every data method uses the handle that open obtains. Insert and update build their values the
 * same way: empty strings and a negative reserved1 are left out. Update and deleteByFilePath match
 * rows by filePath, not by _id. queryAll returns a live cursor ordered by the date text; the
 * caller owns it and must close it.
 */
package com.albetra.mine.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.albetra.entity.FMHistoryBarcodeEntity;

/**
 * 电子码扫描历史记录持久化类
 */
public class BarcodeHistoryStore
{
    /**
     * Kept so that each open call can build a new helper on it.
     */
    private Context context = null;
    private SQLiteDatabase database = null;
    /**
     * Rebuilt on every open; closing it also closes the database obtained through it.
     */
    private OpenHelper helper = null;
    
    public BarcodeHistoryStore(Context context)
    {
        this.context = context;
    }
    
    public void open()
    {
        // A fresh helper on each call makes repeated open/close pairs work; onCreate runs when the
        // database file does not exist yet.
        helper = new OpenHelper(context);
        database = helper.getWritableDatabase();
    }
    
    public void close()
    {
        // The database field still points at the closed database, so no data method may run until
        // open is called again.
        helper.close();
    }
    
    public boolean insert(FMHistoryBarcodeEntity entity)
    {
        // type and typeDetail are always written; every other column is written only when it has a
        // value, so a skipped column is stored as NULL on insert.
        ContentValues initialValues = new ContentValues();
        initialValues.put("type", entity.getType());
        initialValues.put("typeDetail", entity.getTypeDetail());
        if (!TextUtils.isEmpty(entity.getDisplayContent()))
        {
            initialValues.put("displayContent", entity.getDisplayContent());
        }
        if (!TextUtils.isEmpty(entity.getOtherDetail()))
        {
            initialValues.put("otherDetail", entity.getOtherDetail());
        }
        if (!TextUtils.isEmpty(entity.getFilePath()))
        {
            initialValues.put("filePath", entity.getFilePath());
        }
        if (!TextUtils.isEmpty(entity.getDate()))
        {
            initialValues.put("date", entity.getDate());
        }
        // reserved1 is an int, so a negative number means "no value" here, while 0 is stored.
        if (entity.getReserved1() >= 0)
        {
            initialValues.put("reserved1", entity.getReserved1());
        }
        if (!TextUtils.isEmpty(entity.getReserved2()))
        {
            initialValues.put("reserved2", entity.getReserved2());
        }
        if (!TextUtils.isEmpty(entity.getReserved3()))
        {
            initialValues.put("reserved3", entity.getReserved3());
        }
        if (!TextUtils.isEmpty(entity.getReserved4()))
        {
            initialValues.put("reserved4", entity.getReserved4());
        }
        if (!TextUtils.isEmpty(entity.getReserved5()))
        {
            initialValues.put("reserved5", entity.getReserved5());
        }
        
        // insert returns the new row id, or -1 on failure. Because _id is INTEGER PRIMARY KEY, ids
        // start at 1, so "> 0" means a row was added. The "_id" argument lets an otherwise empty
        // row still be inserted.
        return database.insert("barcodeHistory", "_id", initialValues) > 0;
    }
    
    public boolean deleteAll()
    {
        // A null where clause removes every row; the result is false when the table was already
        // empty, since zero rows were affected.
        return database.delete("barcodeHistory", null, null) > 0;
    }
    
    public boolean deleteByFilePath(String filePath)
    {
        // String.valueOf turns a null path into the text "null", so a null argument never matches
        // a row whose filePath is NULL.
        return database.delete("barcodeHistory", "filePath=?", new String[] {String.valueOf(filePath)}) > 0;
    }
    
    public Cursor queryAll()
    {
        // Sorting is by the date column as text, so the order follows string comparison of the
        // stored format rather than real time.
        return database.query("barcodeHistory", new String[] {"_id", "type", "typeDetail",
                                                       "displayContent", "otherDetail", "filePath", "date", "reserved1",
                                                       "reserved2", "reserved3", "reserved4", "reserved5"}, null, null, null, null, "date");
    }
    
    public boolean update(FMHistoryBarcodeEntity entity)
    {
        // Columns left out here keep their previous contents, unlike insert, where they become
        // NULL.
        ContentValues initialValues = new ContentValues();
        initialValues.put("type", entity.getType());
        initialValues.put("typeDetail", entity.getTypeDetail());
        if (!TextUtils.isEmpty(entity.getDisplayContent()))
        {
            initialValues.put("displayContent", entity.getDisplayContent());
        }
        if (!TextUtils.isEmpty(entity.getOtherDetail()))
        {
            initialValues.put("otherDetail", entity.getOtherDetail());
        }
        if (!TextUtils.isEmpty(entity.getFilePath()))
        {
            initialValues.put("filePath", entity.getFilePath());
        }
        if (!TextUtils.isEmpty(entity.getDate()))
        {
            initialValues.put("date", entity.getDate());
        }
        if (entity.getReserved1() >= 0)
        {
            initialValues.put("reserved1", entity.getReserved1());
        }
        if (!TextUtils.isEmpty(entity.getReserved2()))
        {
            initialValues.put("reserved2", entity.getReserved2());
        }
        if (!TextUtils.isEmpty(entity.getReserved3()))
        {
            initialValues.put("reserved3", entity.getReserved3());
        }
        if (!TextUtils.isEmpty(entity.getReserved4()))
        {
            initialValues.put("reserved4", entity.getReserved4());
        }
        if (!TextUtils.isEmpty(entity.getReserved5()))
        {
            initialValues.put("reserved5", entity.getReserved5());
        }
        
        // The row is found by the entity's own filePath. Every row sharing that path is updated,
        // and the result is true when at least one row changed.
        String[] whereArgs = {entity.getFilePath()};
        return database.update("barcodeHistory", initialValues, "filePath=?", whereArgs) > 0;
    }
    
    /**
     * BarcodeHistoryStore数据库
     * 
     */
    private static class OpenHelper extends SQLiteOpenHelper
    {
        OpenHelper(Context context)
        {
            // File name and schema version 1; a higher version passed here makes the framework
            // call onUpgrade.
            super(context, "barcodehistory.db", null, 1);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // _id INTEGER PRIMARY KEY aliases the rowid, so ids are assigned automatically. The
            // column names must match those used by insert, update and queryAll.
            db.execSQL("CREATE TABLE barcodeHistory (_id INTEGER PRIMARY KEY,type INTEGER,typeDetail TEXT,displayContent TEXT,otherDetail TEXT,filePath TEXT,date TEXT,reserved1 INTEGER,reserved2 TEXT,reserved3 TEXT,reserved4 TEXT,reserved5 TEXT)");
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
        }
    }
}
