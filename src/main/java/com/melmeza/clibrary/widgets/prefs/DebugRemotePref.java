/*
 * A list preference for the remote debug value, built on the same pattern as DebugPref but with
 * separate keys. A non-empty choice sets the summary, is stored via putStr under the preference's
 * own key and via putEncPrefsStr under PREF_ENC_DEBUG_REMOTE_KEY, and clears CLibraryAppInfo's
 * remote debug state. setDebugRemote lets code set the encrypted value directly. That path writes
 * only the encrypted key and does not clear the remote debug state. When its view is created,
 * visibility comes from the remote show flag and the summary from the encrypted value.
 */
package com.melmeza.clibrary.widgets.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeza.clibrary.enums.Debug;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.prefs.PrefsHlpr;

public class DebugRemotePref extends ListPreference {

	private static final String PREF_ENC_DEBUG_REMOTE_KEY = "PREF_ENC_DEBUG_REMOTE_KEY";
	private static final String PREF_ENC_SHOW_DEBUG_REMOTE_KEY = "PREF_ENC_SHOW_DEBUG_REMOTE_KEY";
	private static final String PREF_DISPLAY_ENC_DEBUG_REMOTE_KEY = "pref_display_enc_debug_remote_key";
	
	//--------------------------------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------------------------------
	private PreferenceScreen mPreferenceScreen;
	
	//--------------------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------------------
	public DebugRemotePref(Context context)
	{
		super(context);
		
		this.setOnPreferenceChangeListener(getChangeListener());
		
		mPreferenceScreen = null;
	}
	
	public DebugRemotePref(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.setOnPreferenceChangeListener(getChangeListener());
		
		mPreferenceScreen = null;
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
	public static void setDebugRemote(Debug debug)
	{
		// The value is stored in the Debug value's toString form, which getDebugRemoteStr returns
		// as is; a null debug throws NullPointerException here.
		PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_DEBUG_REMOTE_KEY, debug.toString());
	}
	
	public static boolean isShowDebugRemote()
	{
		return PrefsHlpr.getInstance().getEncBoolPrefs(PREF_ENC_SHOW_DEBUG_REMOTE_KEY);
	}
	
	public static String getDebugRemoteStr()
	{
		return PrefsHlpr.getInstance().getEncPrefsStr(PREF_ENC_DEBUG_REMOTE_KEY);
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
	        	final String REMOTE = (String)newValue;
	        	
	        	// An empty or null selection stores nothing and clears nothing, yet returning true
	        	// still lets the list show the new selection.
	        	if(!GenHlpr.getInstance().isStrEmpty(REMOTE))
	        	{
	        		setSummary(REMOTE);
	            	PrefsHlpr.getInstance().putStr(getKey(), REMOTE);
	            	PrefsHlpr.getInstance().putEncPrefsStr(PREF_ENC_DEBUG_REMOTE_KEY, REMOTE);
	            	
	            	// The clear runs after both writes, and only on the non-empty path.
	            	CLibraryAppInfo.getInstance().clearDebugRemote();
	        	}
	        	
	        	
	            return true;
	        }
	    };
	}
	
	@Override
    protected View onCreateView(ViewGroup parent) 
    {
		// The show flag is checked before the summary is restored from the encrypted value.
		PrefsHlpr.getInstance().showFeaturePref(mPreferenceScreen, this, PREF_ENC_SHOW_DEBUG_REMOTE_KEY);
		PrefsHlpr.getInstance().setEncSummary(this, PREF_ENC_DEBUG_REMOTE_KEY);
		
		return super.onCreateView(parent);
	}
	
	public static String getShowDebugRemoteKey()
	{
		// Exposes the show-flag key so other code can set or test whether this preference is
		// offered.
		return PREF_ENC_SHOW_DEBUG_REMOTE_KEY;
	}
	
	public static String getXmlKey()
	{
		return PREF_DISPLAY_ENC_DEBUG_REMOTE_KEY;
	}
}
