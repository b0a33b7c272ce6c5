/*
 * Reads typed column values from a Cursor by column name, returning a fixed fallback instead of
 * failing when the column is absent.
 */
package com.melmeza.clibrary.helpers;

import android.database.Cursor;

public class CursorHlpr {
    public static CursorHlpr getInstance() {
        return new CursorHlpr();
    }

    public long getLongValue(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        if (index >= 0) {
            return c.getLong(index);
        }

        // A missing column and a stored -1 both come back as -1.
        return -1;
    }

    public boolean getBooleanValue(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        if (index >= 0) {
            // Any positive value reads as true; zero, negatives and a missing column give false.
            return c.getInt(index) > 0;
        }

        return false;
    }

    public int getIntValue(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        if (index >= 0) {
            return c.getInt(index);
        }

        return -1;
    }

    public String getStringValue(Cursor c, String columnName) {
        int index = c.getColumnIndex(columnName);

        if (index >= 0) {
            return c.getString(index);
        }

        return "";
    }
}
