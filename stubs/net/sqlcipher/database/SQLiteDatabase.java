// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library can't
// load on the JVM, so this hands every call on to android.database.sqlite; the files are not
// encrypted and the key is not checked. rawExecSQL keeps SQLCipher's way of moving a plain database
// into a keyed one (ATTACH ... KEY, SELECT sqlcipher_export(...), DETACH) by copying the tables.
// Only what the app calls.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    /** SQLCipher's cursor factory; the stand-in always uses Android's default cursors. */
    public interface CursorFactory {
    }

    private static final Pattern ATTACH_WITH_KEY =
            Pattern.compile("\\s*ATTACH\\s+DATABASE\\s+'(.*?)'\\s+AS\\s+(\\w+)\\s+KEY\\s+'.*'\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern EXPORT =
            Pattern.compile("\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    private final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /** SQLCipher loads its native library here; the stand-in has none to load. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void rawExecSQL(String sql) {
        Matcher attach = ATTACH_WITH_KEY.matcher(sql);
        Matcher export = EXPORT.matcher(sql);
        if (attach.matches()) {
            mDb.execSQL("ATTACH DATABASE ? AS " + attach.group(2), new Object[]{attach.group(1)});
        } else if (export.matches()) {
            exportTo(export.group(1));
        } else {
            mDb.execSQL(sql);
        }
    }

    /** Copies the main database's tables, with their rows and AUTOINCREMENT counters, into the attached one. */
    private void exportTo(String alias) {
        List<String[]> tables = new ArrayList<>();
        try (Cursor c = mDb.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        for (String[] table : tables) {
            mDb.execSQL(table[1].replaceFirst("(?i)^\\s*CREATE\\s+TABLE\\s+", "CREATE TABLE " + alias + "."));
            mDb.execSQL("INSERT INTO " + alias + ".\"" + table[0] + "\" SELECT * FROM main.\"" + table[0] + "\"");
        }
        try (Cursor c = mDb.rawQuery("SELECT 1 FROM main.sqlite_master WHERE name = 'sqlite_sequence'", null)) {
            if (c.moveToFirst()) {
                mDb.execSQL("INSERT INTO " + alias + ".sqlite_sequence SELECT * FROM main.sqlite_sequence");
            }
        }
    }

    public int getVersion() {
        return mDb.getVersion();
    }

    public void setVersion(int version) {
        mDb.setVersion(version);
    }

    public void close() {
        mDb.close();
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(mDb.compileStatement(sql));
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
