/*
 * A phone number preference for the device's own number, built on PhoneNumberEditTextPref. setup
 * stores the screen and hands the superclass the encrypted key, two message texts and a listener.
 * When the number is updated, that listener clears the stored device phone number and the device
 * registration; cancelling does nothing. When its view is created, the preference asks DeviceHlpr
 * where the current number came from. It stays on the screen when the encrypted show flag is set
 * or the number came from the user or from an unknown source, and is removed otherwise. The
 * summary is then refreshed from the encrypted display value. setDisplaDeviceNumber stores the
 * formatted form under that same key.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.PhoneNumberFormatter;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public class DevicePhoneNumberEditTextPref extends PhoneNumberEditTextPref{

	/**
	 * Passed to the superclass as the second argument of setup, next to the dialog text below.
	 */
	private static final String DEVICE_NUMBER_TO_SHORT_MESSAGE = "Please check the number you entered!" + 
			"\n\n" + "Minimum length is 10 digits." + 
			"\n\n" + "For International numbers:" + 
			"\n   " + "Include + and Country Code" + 
			"\n   " + "Example: +441234567890";
	
	private static final String DEVICE_NUMBER_TO_DIALOG_MESSAGE = "Minimum length is 10 digits." + 
																	"\n\n" + "For International numbers:" + 
																	"\n   " + "Include + and Country Code" + 
																	"\n   " + "Example: +441234567890";
	
	private static final String PREF_ENC_SHOW_DEIVCE_NUMBER_KEY = "PREF_ENC_SHOW_DEIVCE_NUMBER_KEY";
    private static final String PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY = "pref_enc_display_device_number_key";
    
    //--------------------------------------------------------------------------------------------------------
  	// Variables
  	//--------------------------------------------------------------------------------------------------------
  	private PreferenceScreen mPreferenceScreen;
  	
  //--------------------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------------------
	public DevicePhoneNumberEditTextPref(Context context)
	{
		super(context);
		
		mPreferenceScreen = null;
	}
	
	public DevicePhoneNumberEditTextPref(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mPreferenceScreen = null;
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
	public static boolean getIsShowFeature()
	{
		return PrefsHlpr.getInstance().getEncBoolPrefs(PREF_ENC_SHOW_DEIVCE_NUMBER_KEY);
	}
	
	public static String getDisplaDeviceNumber()
	{
		return PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY);
	}
	
	public static void setDisplaDeviceNumber(String number)
	{
		// The stored value is the formatted display string, not the raw input, so
		// getDisplaDeviceNumber returns that formatted form.
		String summary = PhoneNumberFormatter.getInstance().getPhoneNumberDisplay(number);

		PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY, summary);
	}
	
	public void checkDeviceNumberPrefDisplay(DeviceHlpr.NumberFromType type)
    {
		//numbers entered by the user or of unknown origin are always shown
	  	if(mPreferenceScreen != null)
	  	{
	  		// Example: with the show flag false, a number of type User keeps the preference on the
	  		// screen, while any type other than User or Unknown removes it.
	  		if(PrefsHlpr.getInstance().getEncBoolPrefs(PREF_ENC_SHOW_DEIVCE_NUMBER_KEY) || 
	  				type == DeviceHlpr.NumberFromType.User ||
	  				type == DeviceHlpr.NumberFromType.Unknown)  	  		
	  		{  	 
	  			//display
	  			mPreferenceScreen.addPreference(this);
	  		}
	  		else
	  		{
	  			//hide
	  			mPreferenceScreen.removePreference(this);
	  		}
	  		
	  		// The summary is refreshed after every add or remove, so the display value is current
	  		// whichever branch ran.
	  		PrefsHlpr.getInstance().setEncSummary(this, PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY);
	  	}
    }
	
	public void setup(PreferenceScreen screen)
  	{
  		mPreferenceScreen = screen;
  		// The encrypted display key doubles as the superclass key, so edits and summaries share
  		// one stored value.
  		super.setup(PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY, DEVICE_NUMBER_TO_SHORT_MESSAGE, DEVICE_NUMBER_TO_DIALOG_MESSAGE, new Listener() {

					@Override
					public void onPhoneNumberUpdate(String number) 
					{
						udpateDeviceNumber(number);
					}

					@Override
					public void onCancelClick() 
					{
					}
  			
  		});
  	}
	
	/**
	 * Both stores are cleared on every update; the new number itself is not read here.
	 */
	private void udpateDeviceNumber(String number)
	{
		DeviceHlpr.getInstance().clearDevicePhoneNumber();
		CLibraryAppHlpr.getInstance().clearDeviceReg();
	}
	
	@Override
    protected View onCreateView(ViewGroup parent) 
    {
  		// The origin is read each time the view is created, so visibility follows the latest
  		// source of the number.
  		final DeviceHlpr.NumberFromType TYPE = DeviceHlpr.getInstance().getDeviceNumberFromType();
  		
        checkDeviceNumberPrefDisplay(TYPE);
  		
  		return super.onCreateView(parent);
  	}
	
    public static String getShowDeviceNumberKey()
    {
    	return PREF_ENC_SHOW_DEIVCE_NUMBER_KEY;
    }
    
    public static String getXmlKey()
    {
    	return PREF_ENC_DISPLAY_DEVICE_NUMBER_KEY;
    }
    
}
