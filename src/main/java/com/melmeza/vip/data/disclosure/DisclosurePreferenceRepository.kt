/*
 * Stores the user's privacy-consent flag in a preferences DataStore and holds policy text strings
 * read at construction. Callers get the shared instance from getInstance, observe userConsentFlow
 * and write through userGivenConsent, which edits the same key the flow reads.
 */
package com.melmeza.vip.data.disclosure

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.melmeza.vip.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DisclosurePreferenceRepository private constructor(context: Context) {

    private val Context.dataStore by preferencesDataStore(name = "userPrefs")

    /**
     * Privacy policy text parts and link shown to the user
     */
    val policyIntro: String = context.getString(R.string.privacy_policy_intro)
    /**
     * These strings are read once, so they keep the locale of the context passed to the first
     * getInstance call.
     */
    val policyClickable: String = context.getString(R.string.privacy_policy_clickable)
    val policyOutro: String = context.getString(R.string.privacy_policy_outro)
    val policyUrl: String = context.getString(R.string.privacy_policy_url)


    /**
     * Flow emits true once user has agreed, false otherwise
     */
    val userConsentFlow: Flow<Boolean> = context.dataStore.data
        .map { preferences -> preferences[USER_GIVEN_CONSENT] ?: false }

    // The argument is stored as the user's consent choice
    private val userGivesConsent: suspend (Boolean) -> Unit = { hasGivenConsent ->
        context.dataStore.edit { preferences -> preferences[USER_GIVEN_CONSENT] = hasGivenConsent }
    }

    /**
     * Persist user consent in DataStore
     */
    suspend fun userGivenConsent(hasGivenConsent: Boolean) {
        userGivesConsent(hasGivenConsent)
    }

    // Singleton access
    companion object {
        /**
         * An absent key reads as false in userConsentFlow, so no stored choice counts as no
         * consent.
         */
        private val USER_GIVEN_CONSENT: Preferences.Key<Boolean> = booleanPreferencesKey("user_given_consent")

        @Volatile
        private var INSTANCE: DisclosurePreferenceRepository? = null

        /**
         * INSTANCE is re-read inside the lock so racing first callers still build one repository;
         * later context arguments are ignored.
         */
        fun getInstance(context: Context): DisclosurePreferenceRepository = INSTANCE ?: synchronized(this) {
            val instance = INSTANCE ?: DisclosurePreferenceRepository(context)
            INSTANCE = instance
            instance

        }
    }
}
