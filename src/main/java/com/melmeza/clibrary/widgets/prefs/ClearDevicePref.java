/*
 * A checkbox preference that wipes every entry in the preferences returned by PrefsHlpr whenever
 * the user changes it. When its view is created, it passes the screen given to setup and the
 * encrypted show flag to showFeaturePref, which decides whether it is shown. Until setup is
 * called, that screen is null. getXmlKey exposes the key used in the preference XML.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeza.clibrary.prefs.PrefsHlpr;

public class ClearDevicePref extends CheckBoxPreference {
	//--------------------------------------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------------------------------------
	public static final String PREF_DISPLAY_ENC_CLEAR_DEVICE_KEY = "pref_display_enc_clear_device_key";
    private static final String PREF_ENC_SHOW_CLEAR_DEVICE_KEY = "PREF_ENC_SHOW_CLEAR_DEVICE_KEY";
	    
    //--------------------------------------------------------------------------------------------------------
  	// Variables
  	//--------------------------------------------------------------------------------------------------------
  	private PreferenceScreen mPreferenceScreen;
  	
  	//--------------------------------------------------------------------------------------------------------
  	// Constructor
  	//--------------------------------------------------------------------------------------------------------
  	public ClearDevicePref(Context context)
  	{
  		super(context);
  		
  		// Both constructors register the same listener, so instances inflated from XML and
  		// instances built in code behave alike.
  		this.setOnPreferenceChangeListener(getChangeListener());
  		
  		mPreferenceScreen = null;
  	}
  	
  	public ClearDevicePref(Context context, AttributeSet attrs)
  	{
  		super(context, attrs);
  		
  		this.setOnPreferenceChangeListener(getChangeListener());
  		
  		mPreferenceScreen = null;
  	}
  	
  	public void setup(PreferenceScreen screen)
  	{
  		mPreferenceScreen = screen;
  	}
  
  	private OnPreferenceChangeListener getChangeListener()
  	{  		
  		return new OnPreferenceChangeListener() {

  	        @Override
  	        public boolean onPreferenceChange(Preference pref, Object newValue) 
  	        {
  	        	// clear() removes every key in that store, including the encrypted flags and
  	        	// values that the other preferences here read; commit writes synchronously before
  	        	// the method returns.
  	        	PrefsHlpr.getInstance().getPrefs().edit().clear().commit();
  	        	
  	        	// Returning true lets the framework apply the new checked state after the wipe.
  	        	return true;
  	        }
  	    };
  	}
  	
  	@Override
    protected View onCreateView(ViewGroup parent) 
    {
  		//check to see if should show feature
  		PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, ClearDevicePref.PREF_ENC_SHOW_CLEAR_DEVICE_KEY);
  		
  		return super.onCreateView(parent);
  	}
  	
    public static String getXmlKey()
    {
    	return PREF_DISPLAY_ENC_CLEAR_DEVICE_KEY;
    }
}
