// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: hands on to Android's compiled
// statement (see SQLiteDatabase in this folder). Only what the app calls.
package net.sqlcipher.database;

public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public long executeInsert() {
        return mStatement.executeInsert();
    }
}
