/*
 * A checkbox preference whose checked state is kept in an encrypted boolean under a key given to
 * setup. The change listener saves the new value, sets the on or off summary, sets the checkbox
 * itself, runs the childActions hook, and returns false so the framework does not apply the change
 * a second time. When the view is created, the checked state is reloaded from the encrypted store,
 * visibility is decided by the feature key, and the summary is set from the encrypted key. setup
 * must be called before the view is created or the box is changed, because the keys are null until
 * then.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public class EncCheckboxPreference extends CheckBoxPreference {
    
    //--------------------------------------------------------------------------------------------------------
  	// Variables
  	//--------------------------------------------------------------------------------------------------------
  	private PreferenceScreen mPreferenceScreen;
  	private String mEncPrefKey;
  	private String mEncFeaturePrefKey;
	private String mEnabledSummary;
	private String mDisabledSummary;
  	
  	//--------------------------------------------------------------------------------------------------------
  	// Constructor
  	//--------------------------------------------------------------------------------------------------------
	public EncCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
  		this.setOnPreferenceChangeListener(getChangeListener());
  		
  		mPreferenceScreen = null;
	}
	public EncCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
  		this.setOnPreferenceChangeListener(getChangeListener());
  		
  		mPreferenceScreen = null;
	}
	public EncCheckboxPreference(Context context) {
		super(context);
		
  		this.setOnPreferenceChangeListener(getChangeListener());
  		
  		mPreferenceScreen = null;
	}
	
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
  	public void setup(PreferenceScreen screen, String encPrefKey, String onSummary, String offSummary)
  	{
  		// A null feature key makes the fallback below use encPrefKey as the visibility flag.
  		setup(screen, null, encPrefKey, onSummary, offSummary);
  	}
  	
	/**
	 * Example: setup(screen, "", "K", on, off) leaves mEncFeaturePrefKey as "K", so the saved
	 * checkbox value also decides whether the preference is shown.
	 */
	public void setup(PreferenceScreen screen, String encFeauturePrefKey, String encPrefKey, String onSummary, String offSummary)
	{
		mPreferenceScreen = screen;
		mEncFeaturePrefKey= encFeauturePrefKey;
		mEncPrefKey = encPrefKey;
		mEnabledSummary = onSummary;
		mDisabledSummary = offSummary;
		
		// without a separate feature key, the pref key decides whether the feature is shown
		if(GenHlpr.getInstance().isStrEmpty(mEncFeaturePrefKey))
			mEncFeaturePrefKey = mEncPrefKey;
	}
	
	private OnPreferenceChangeListener getChangeListener()
	{
		return new OnPreferenceChangeListener() {

	        @Override
	        public boolean onPreferenceChange(Preference pref, Object newValue) 
	        {
	        	//save using encrypted key
	        	final Boolean VALUE = (Boolean)newValue;
	        	
	        	// CheckBoxPreference passes a Boolean, and it is unboxed at the if below.
	        	PrefsHlpr.getInstance().putEncPrefsBool(mEncPrefKey, VALUE);
	        	
	        	//setup summary
	        	if(VALUE)
	        		setSummary(mEnabledSummary);
	        	else
	        		setSummary(mDisabledSummary);
	        	
	        	//update internal check
	        	setChecked(VALUE);
	        	
	        	// The hook runs last, after the value, summary and check state are updated, so
	        	// subclasses see the new value.
	        	childActions();
	        	
	            // Returning false stops the framework from applying the change itself, which is
	            // why setChecked is called above.
	            return false;
	        }
	    };
	}
	
	@Override
    protected View onCreateView(ViewGroup parent)
    {
		//make sure to load that has been saved
		setChecked(PrefsHlpr.getInstance().getEncBoolPrefs(mEncPrefKey));
  		
  		// The screen and key come from setup; before setup, both arguments passed here are null.
  		PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, mEncFeaturePrefKey);
		PrefsHlpr.getInstance().setEncSummary(this, mEncPrefKey);
		return super.onCreateView(parent);
	}
	
	/**
	 * Empty by default; subclasses such as DisableDevicePhoneLookupPref override it to react to
	 * each change.
	 */
	protected void childActions()
	{
		
	}
}
