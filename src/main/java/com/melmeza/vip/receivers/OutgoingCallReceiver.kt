package com.melmeza.vip.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melmeza.clibrary.helpers.GenHlpr
import com.melmeza.clibrary.prefs.PrefsHlpr
import com.melmeza.vip.R
import com.melmeza.vip.activities.CallHandlerAct

/**
 * On an outgoing call, cancels the default dial and reopens the number in CallHandlerAct unless a
 * mode says otherwise.
 */
class OutgoingCallReceiver : BroadcastReceiver() {
    /**
     * Automatically starts the call handler if in passthrough mode
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        //if in mode 'no recording', allow the default dialer to start
        if (!PrefsHlpr.getInstance().prefs.getBoolean("PREF::DIALER_NO_RECORDING_KEY", false)) {
            if (PrefsHlpr.getInstance().prefs.getBoolean("pref_vip_dialer_enabled_key", false)) {
                /*
                 Remember the previous phone setting is already checked for 'No Recording' setting
                 this allows for one time recording override; i.e. 'Active' but not
                 'No Recording'
                */
                val dialingMode = PrefsHlpr.getInstance().prefs.getString(
                    "pref_dialing_key",
                    context?.getString(R.string.pref_dialing_default)
                ).let {
                    // A null or empty stored mode falls back to "P".
                    if (it.isNullOrEmpty()) "P" else it
                }

                //don't start passthrough call if in dialer mode
                if (dialingMode != "D") {
                    var dialNumber = intent?.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                    //Since this is a placed call we cancel the default dial behaviour
                    setResultData(null)
                    if (!GenHlpr.getInstance().isStrEmpty(dialNumber)) {
                        val lIntent = Intent(context, CallHandlerAct::class.java)
                        lIntent.putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", dialNumber)
                        // NEW_TASK is required when starting an activity from a receiver's
                        // non-activity context.
                        lIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // With a null context nothing starts, but the call is already cancelled.
                        context?.startActivity(lIntent)
                    }
                }
            }
        }
        //always reset the no recording state after every outgoing call
        PrefsHlpr.getInstance().putBool("PREF::DIALER_NO_RECORDING_KEY", false)
    }
}
