/*
 * Checks that the collect_data preference, opened from the launcher menu, starts switched on and
 * that tapping its row switches it off.
 */
package com.lantenex.android.soundboard.mortal_kombat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
	@Test
	public void collectDataIsOnAtFirstAndATapTurnsItOff() throws Exception {
		Activity launcher = Start.launch().get();
		shadowOf(launcher).clickMenuItem(R.id.preferences);
		PreferenceActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(preferences);
		// Reading with the opposite default, here and below, shows the stored value rather than
		// the fallback.
		assertTrue(stored.getBoolean("collect_data", false));

		// Idling the main looper lets the list fill its rows before row 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(preferences.getListView()).performItemClick(0);
		assertFalse(stored.getBoolean("collect_data", true));
	}
}
