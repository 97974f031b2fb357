/*
 * Opens named preference files whose keys and values are encrypted, and copies an older
 * unencrypted file into one of them. A caller opens the target first and then hands it to
 * migrateLegacy. Nothing is cached, so every open call builds the master key and the encrypted
 * store again.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Preference files kept encrypted with a key from the device key store (credentials, the phone
 * dashboard's pairing code and session token, social settings, note drafts).
 */
object SecurePreferences {
    @JvmStatic
    fun open(context: Context, fileName: String): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // AES256_SIV encrypts key names deterministically, so the same name always maps to the
        // same stored entry and lookups by name work. Values use AES256_GCM instead.
        return EncryptedSharedPreferences.create(
            context,
            fileName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Moves the values of an older plain preference file into the encrypted one and empties the
     * plain file. A key the encrypted file already holds keeps its newer value.
     */
    @JvmStatic
    fun migrateLegacy(context: Context, legacyFileName: String, target: SharedPreferences) {
        val legacy = context.getSharedPreferences(legacyFileName, Context.MODE_PRIVATE)
        val values = legacy.all
        // An empty legacy file returns here, before either file is edited.
        if (values.isEmpty()) return
        target.edit {
            for ((key, value) in values) {
                if (target.contains(key)) continue
                // Values of any other type are skipped, and a string set keeps only its String
                // members.
                when (value) {
                    is String -> putString(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Set<*> -> putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
        }
        legacy.edit { clear() }
    }
}
