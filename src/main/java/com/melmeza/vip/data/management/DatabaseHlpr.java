/*
 * Opens the SQLCipher-encrypted recents database and moves an older unencrypted database into it
 * on first use. The constructor loads the native SQLCipher libraries and runs that migration
 * before any connection is opened. getWritableDatabase then opens the encrypted file with the
 * password from EncryptedPrefsHelperKt. Table creation and upgrades are passed on to RecentTable.
 */
package com.melmeza.vip.data.management;

import android.content.Context;

import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.hlpr.EncryptedPrefsHelperKt;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHlpr extends SQLiteOpenHelper {

    private static final String LOG_TAG = "DatabaseHlpr";
    private static final String DATABASE_NAME = "RecentsDB-encrypted";
    private static final String LEGACY_DATABASE_NAME = "RecentsDB";
    private static final int DATABASE_VERSION = 1;

    // Methode zur Verschlüsselung der DB
    private void encryptIfNeeded(Context context) {
        // The migration runs only when the encrypted file is missing and the legacy file exists,
        // so once it has produced the encrypted file it never runs again.
        File encrypcedDBFile = context.getDatabasePath(DATABASE_NAME);
        File legacyDBFile = context.getDatabasePath(LEGACY_DATABASE_NAME);
        if (!encrypcedDBFile.exists() && legacyDBFile.exists()) {
            String password = EncryptedPrefsHelperKt.getOrCreateDbPassword(context);
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(legacyDBFile, "", null);

            // Attaches the new encrypted file under the password, sqlcipher_export copies every
            // table and row into it, then it is detached.
            database.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", encrypcedDBFile.getAbsolutePath(), password));
            database.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            database.rawExecSQL("DETACH DATABASE encrypted;");

            // The schema version is carried over so the helper treats the migrated file as already
            // at that version and does not call onCreate on it again.
            int version = database.getVersion();
            database.close();

            SQLiteDatabase encryptedDB = SQLiteDatabase.openOrCreateDatabase(encrypcedDBFile, password, null);
            encryptedDB.setVersion(version);
            encryptedDB.close();
            // The legacy file is deleted only after export and version copy have finished.
            context.deleteDatabase(LEGACY_DATABASE_NAME);
        }
    }

    public DatabaseHlpr() {
        super(VipAppHlpr.getInstance().getApp(), DATABASE_NAME, null, DATABASE_VERSION);
        // loadLibs has to come before any SQLCipher open, including the one inside encryptIfNeeded
        // on the next line.
        SQLiteDatabase.loadLibs(VipAppHlpr.getInstance().getApp());
        encryptIfNeeded(VipAppHlpr.getInstance().getApp());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Recents DB onCreate!");
        RecentTable.onCreate(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Recents DB onConfigure!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Recents DB onUpgrade!");
        RecentTable.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Fetches the password on each call and opens, creating or upgrading if needed, the encrypted
     * database with it.
     */
    SQLiteDatabase getWritableDatabase() {
        String password = EncryptedPrefsHelperKt.getOrCreateDbPassword(VipAppHlpr.getInstance().getApp());
        return super.getWritableDatabase(password);
    }
}
