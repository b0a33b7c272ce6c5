/*
 * A checkbox whose state is kept in the encrypted entry PREF_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY,
 * readable without the view through getDebugDisableDevicePhoneLookup. All saving, summaries and
 * visibility come from EncCheckboxPreference. This class supplies the keys, the string-resource
 * summaries and a reset hook. setup ties visibility to DebugPref's show-debug flag. After each
 * toggle, childActions clears the device phone number and the device registration, the same reset
 * DevicePhoneNumberEditTextPref performs when the number changes.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;

import com.melmeza.clibrary.R;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public class DisableDevicePhoneLookupPref extends EncCheckboxPreference {
	private static final String PREF_DISPLAY_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY = "pref_display_enc_disable_device_phone_lookup_key";
    private static final String PREF_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY = "PREF_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY";
  	
  	//--------------------------------------------------------------------------------------------------------
  	// Constructor
  	//--------------------------------------------------------------------------------------------------------
	public DisableDevicePhoneLookupPref(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DisableDevicePhoneLookupPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DisableDevicePhoneLookupPref(Context context) {
		super(context);
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
	public static boolean getDebugDisableDevicePhoneLookup()
	{
		return PrefsHlpr.getInstance().getEncBoolPrefs(PREF_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY);
	}
	
    public static String getXmlKey()
    {
    	return PREF_DISPLAY_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY;
    }
    
    public void setup(PreferenceScreen screen) {
		// A non-empty feature key is given, so the base class does not fall back to using the
		// stored value itself as the visibility flag.
		setup(screen, DebugPref.getShowDebugKey(), PREF_ENC_DISABLE_DEVICE_PHONE_LOOKUP_KEY, getContext().getString(R.string.pref_disable_device_phone_lookup_summ_on), getContext().getString(R.string.pref_disable_device_phone_lookup_summ_off));
	}
    
    /**
     * Runs after the base listener has saved the new value and updated the checkbox, so each
     * change of the setting drops the cached number and registration.
     */
    @Override
    protected void childActions() 
    {
		DeviceHlpr.getInstance().clearDevicePhoneNumber();
		CLibraryAppHlpr.getInstance().clearDeviceReg();
	}
}
