/*
 * Reports whether a registration value is stored, reading encrypted preferences once at object
 * initialisation and exposing the result as a flow.
 */
package com.melmeza.vip.data.registration

import com.melmeza.clibrary.prefs.PrefsHlpr
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object RegistrationRepository {

    private val isRegistered: Flow<Boolean>

    init {
        val pref = PrefsHlpr.getInstance().getEncPrefsStr("pref_enc_vip_number_key")
        // flowOf emits this one value, so later changes to the preference are not seen.
        isRegistered = flowOf(pref.isNotBlank())
    }

    fun isRegistered(): Flow<Boolean> {
        return isRegistered
    }
}
