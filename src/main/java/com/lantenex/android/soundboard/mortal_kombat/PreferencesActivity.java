package com.lantenex.android.soundboard.mortal_kombat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Builds its screen in code with a single checkbox.
 */
public class PreferencesActivity extends PreferenceActivity {

	/**
	 * Code that reads this choice must use the same key.
	 */
	private static final String PREFERENCE_COLLECT_DATA_KEY = "collect_data";
	private static final Boolean PREFERENCE_COLLECT_DATA_DEFAULT = true;
	
	protected PreferenceScreen root;
	protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = getPreferenceManager().createPreferenceScreen(this);
		
		createPreferences();
	}

	private void createPreferences() {
		CheckBoxPreference togglePref = new CheckBoxPreference(this);
	    togglePref.setKey(PREFERENCE_COLLECT_DATA_KEY);
	    togglePref.setTitle(getString(R.string.preference_collect_data));
	    // The box starts checked until the user changes it.
	    togglePref.setDefaultValue(PREFERENCE_COLLECT_DATA_DEFAULT);
	    root.addPreference(togglePref);
	    
	    setPreferenceScreen(root);
	}

}
