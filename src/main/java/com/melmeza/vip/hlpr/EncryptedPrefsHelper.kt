/*
 * Supplies a database passphrase that stays the same across calls. getOrCreateDbPassword opens an
 * encrypted preferences file whose master key is held by the Android Keystore, and returns the
 * stored passphrase if there is one. Otherwise it generates a random AES key, Base64-encodes it,
 * stores it and returns it.
 */
package com.melmeza.vip.hlpr

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import javax.crypto.KeyGenerator

private const val DB_SECRET_KEY_PREF_KEY = "PREF::DB_PASSPHRASE_KEY"

private const val ENCRYPTED_PREFS_FILE = "PREF_ENC_DB_KEY"

private const val APP_MASTER_KEY_ALIAS = "VIP_MASTER_KEY"

private const val DB_SECRET_KEY_SIZE = 256

private const val DB_SECRET_KEY_ALG = "AES"

/**
 * A null lookup is the only case that triggers generation, so later calls return the stored string
 * unchanged.
 */
fun getOrCreateDbPassword(context: Context): String {
    val encryptedSharedPreferences = createOrOpenEncryptedSharedPrefs(context)
    val existingPassword: String? = encryptedSharedPreferences.getString(DB_SECRET_KEY_PREF_KEY, null)

    return if (existingPassword == null) {
        createDbPassword(encryptedSharedPreferences)
    } else {
        existingPassword
    }
}

/**
 * Creates a new [EncryptedSharedPreferences] instance with a [MasterKey] using [MasterKey.KeyScheme.AES256_GCM] or
 * opens a previously saved one.
 *
 * @param context Context app context.
 *
 * @return A new [EncryptedSharedPreferences] instance.
 */
private fun createOrOpenEncryptedSharedPrefs(context: Context): SharedPreferences {
    // Building the MasterKey creates the keystore entry under the alias on first use and reuses it
    // afterwards.
    val masterKey: MasterKey = MasterKey.Builder(context, APP_MASTER_KEY_ALIAS)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    return EncryptedSharedPreferences.create(
        context,
        ENCRYPTED_PREFS_FILE,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )
}

private fun createDbPassword(sharedPreferences: android.content.SharedPreferences): String {
    val secret = generateSecretKey()

    // apply() writes asynchronously, so the caller gets the secret before the write reaches disk.
    sharedPreferences.edit()
        .putString(DB_SECRET_KEY_PREF_KEY, secret)
        .apply()

    return secret
}

private fun generateSecretKey(): String {
    val keyGenerator = KeyGenerator.getInstance(DB_SECRET_KEY_ALG)
    // 256 bits gives a 32-byte key.
    keyGenerator.init(DB_SECRET_KEY_SIZE)

    val secretKey = keyGenerator.generateKey()

    // 32 bytes encode to 44 Base64 characters, and Base64.DEFAULT appends a trailing newline that
    // becomes part of the stored passphrase.
    return Base64.encodeToString(secretKey.encoded, Base64.DEFAULT)
}
