/*
 * Defines the recents table's name and columns and the SQL that creates it; DatabaseHlpr calls
 * onCreate for a new database and onUpgrade on a version change.
 */
package com.melmeza.vip.data.management;

import android.provider.BaseColumns;

import com.melmeza.clibrary.logs.LogHlpr;

import net.sqlcipher.database.SQLiteDatabase;

public class RecentTable {

    public static final String TABLE_NAME = "RecentTable";

    /* Table Columns */
    public static class RecentColumn implements BaseColumns {
        public static final String TARGET_NUMBER = "target_number";
        public static final String TIMESTAMP = "timestamp";
        public static final String IS_INCOMING = "is_incoming";
    }

    /* CREATE */
    public static void onCreate(SQLiteDatabase database) {
        LogHlpr.getInstance().logDebugMessage(TABLE_NAME, "onCreate");
        
        // is_incoming is TEXT because RecentDAO writes the flag as "true" or "false", and every
        // column is NOT NULL.
        final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (" + RecentColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + RecentColumn.TARGET_NUMBER + " TEXT NOT NULL, "
                + RecentColumn.TIMESTAMP + " INTEGER NOT NULL, "
                + RecentColumn.IS_INCOMING + " TEXT NOT NULL);";

        database.execSQL(CREATE_TABLE);
    }

    /* UPGRADE */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogHlpr.getInstance().logDebugMessage(TABLE_NAME, "onUpgrade");
    }
}
