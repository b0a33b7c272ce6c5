/*
 * Reads and writes RecentTable rows as RecentModel objects on a connection handed in by the
 * caller. Inserts reuse one statement compiled in the constructor, binding the three values in
 * column order. The incoming flag is stored as the boolean's text and parsed back with
 * Boolean.valueOf. Reads always request columns as id, number, timestamp, incoming, the positional
 * order buildRecentFromCursor relies on. Query and delete failures are logged and turned into null
 * or false, while add and update let exceptions through to the caller.
 */
package com.melmeza.vip.data.management;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.vip.data.management.interfaces.DAO;
import com.melmeza.vip.models.RecentModel;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class RecentDAO implements DAO<RecentModel> {

    private static final String LOG_TAG = "RecentDAO";

    private SQLiteDatabase mDb;
    /**
     * Compiled once against mDb and reused by every add, so it is only usable while that
     * connection is open.
     */
    private SQLiteStatement mInsertStatement;
    /**
     * Placeholders 1, 2 and 3 are number, timestamp and incoming, the order add binds them in; _id
     * is left for AUTOINCREMENT to assign.
     */
    private static final String INSERT = "insert into " + RecentTable.TABLE_NAME + " (" + RecentTable.RecentColumn.TARGET_NUMBER + ", " + RecentTable.RecentColumn.TIMESTAMP + ", " + RecentTable.RecentColumn.IS_INCOMING + ") values (?, ?, ?)";

    public RecentDAO(SQLiteDatabase db) {
        mDb = db;
        mInsertStatement = mDb.compileStatement(INSERT);
    }

    /**
     * ALL ADD/UPDATE/DELETE METHODS MUST BE WRAPPED INSIDE OF A TRANSACTION
     */
    @Override
    public long add(RecentModel recentModel) {
        // Stays 0 when the model is null. A failed insert is rethrown, so the caller's transaction
        // rolls back and reports the failure.
        long recentId = 0;


        if(recentModel != null) {
            try {
                // Resets the values left from the previous insert before the new ones are bound.
                mInsertStatement.clearBindings();
                mInsertStatement.bindString(1, recentModel.getTargetNumber());
                mInsertStatement.bindLong(2, recentModel.getTimestamp());
                // Stored as text, for example true becomes "true".
                mInsertStatement.bindString(3, String.valueOf(recentModel.getIsIncomming()));

                recentId = mInsertStatement.executeInsert();
            } catch (Exception e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "ApiData add", e, true);
                throw e;
            }
        }

        return recentId;
    }

    /**
     * ALL ADD/UPDATE/DELETE METHODS MUST BE WRAPPED INSIDE OF A TRANSACTION
     */
    @Override
    public boolean update(RecentModel recentModel) {
        ContentValues values = new ContentValues();
        values.put(RecentTable.RecentColumn.TARGET_NUMBER, recentModel.getTargetNumber());
        values.put(RecentTable.RecentColumn.TIMESTAMP, recentModel.getTimestamp());
        // Stored as "true"/"false" text, matching add() and buildRecentFromCursor()
        values.put(RecentTable.RecentColumn.IS_INCOMING, String.valueOf(recentModel.getIsIncomming()));

        // A model whose id matches no row, such as 0, changes nothing and returns false; a null
        // model throws to the caller.
        return (mDb.update(RecentTable.TABLE_NAME, values,
                RecentTable.RecentColumn._ID + " = ?",
                new String[] {String.valueOf(recentModel.getId())}) == 1);
    }

    /**
     * ALL ADD/UPDATE/DELETE METHODS MUST BE WRAPPED INSIDE OF A TRANSACTION
     */
    @Override
    public boolean delete(RecentModel recentModel) {
        try {
            // Null models and ids of 0 or less are not sent to the database and return false.
            if(recentModel != null && recentModel.getId() > 0) {
                int rowAffected= mDb.delete(RecentTable.TABLE_NAME,
                        RecentTable.RecentColumn._ID + " = ?",
                        new String[] {String.valueOf(recentModel.getId())});

                return (rowAffected > 0);
            }
        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "recent delete", e, true);
        }

        return false;
    }

    /**
     * ALL ADD/UPDATE/DELETE METHODS MUST BE WRAPPED INSIDE OF A TRANSACTION
     */
    @Override
    public boolean deleteAll() {
        try {
            // Clears every row; with AUTOINCREMENT, later inserts still get ids above the highest
            // one used before.
            mDb.execSQL("delete from " + RecentTable.TABLE_NAME);
            return true;
        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "recent delete all", e, true);
        }

        return false;
    }

    @Override
    public RecentModel get(long id) {
        RecentModel resultRecentModel = null;

        // Ids of 0 or less return null without querying.
        if(id > 0){
            try {
                Cursor cursor = mDb.query(RecentTable.TABLE_NAME,
                        new String[] {RecentTable.RecentColumn._ID,
                                RecentTable.RecentColumn.TARGET_NUMBER,
                                RecentTable.RecentColumn.TIMESTAMP,
                                RecentTable.RecentColumn.IS_INCOMING},
                        RecentTable.RecentColumn._ID + " = ?",
                        new String[] {String.valueOf(id)},
                        null,
                        null,
                        null,
                        "1");

                // A missing row leaves moveToFirst false, so null is returned.
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        resultRecentModel = buildRecentFromCursor(cursor);
                    }

                    if(!cursor.isClosed()){
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Recent get", e, true);
            }
        }

        return resultRecentModel;
    }


    @Override
    public List<RecentModel> getAll() {
        try {
            Cursor c = mDb.query(RecentTable.TABLE_NAME, new String[] {RecentTable.RecentColumn._ID,
                            RecentTable.RecentColumn.TARGET_NUMBER,
                            RecentTable.RecentColumn.TIMESTAMP,
                            RecentTable.RecentColumn.IS_INCOMING},
                    null, null, null, null, RecentTable.RecentColumn.TIMESTAMP + " DESC", null);

            if(c != null) {
                List<RecentModel> recentModels = new ArrayList<>();
                RecentModel newRecentModel;

                if (c.moveToFirst()) {
                    while (c.isAfterLast() == false) {
                        newRecentModel = buildRecentFromCursor(c);
                        if(newRecentModel != null) {
                            recentModels.add(newRecentModel);
                        }

                        c.moveToNext();
                    }
                }

                if(!c.isClosed()){
                    c.close();
                }

                // An empty table gives an empty list; null is returned only after an exception or
                // a null cursor.
                return recentModels;
            }
        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "recent getAll", e, true);
        }

        return null;
    }

    private RecentModel buildRecentFromCursor(Cursor c) {
        RecentModel recentModel = null;

        if (c != null) {
            // Indices 0 to 3 follow the projection order used by get and getAll; Boolean.valueOf
            // gives true only for "true" in any letter case, so any other text reads as false.
            recentModel = new RecentModel(c.getLong(0), c.getString(1), c.getLong(2),
                    Boolean.valueOf(c.getString(3)));
        }

        return recentModel;
    }
}
