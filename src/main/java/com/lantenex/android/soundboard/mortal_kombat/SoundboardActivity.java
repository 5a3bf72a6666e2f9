/*
 * Builds the soundboard from two parallel tables: GROUP_NAMES gives each group's title string and
 * GROUP_SOUNDS gives the raw sound ids in that group. onCreate turns them into an ordered map of
 * group title to (sound id → label) and hands it to ButtonAdapter, which fills the grid. The
 * options menu then drives that same adapter: the group dialog toggles groups on it, the stop item
 * stops its sounds, and onDestroy tells it to let go of them. The other two menu items start the
 * report form and the preferences.
 */
package com.lantenex.android.soundboard.mortal_kombat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.lantenex.android.library.activity.LogActivity;
import com.lantenex.android.library.soundboard.ButtonAdapter;

import java.util.LinkedHashMap;

/**
 * Soundboard Activity
 * 
 * The launcher: shows one button per sound, grouped, and the menu that
 * chooses the groups, stops the sounds, reports a problem and opens the
 * preferences.
 */
public class SoundboardActivity extends Activity {
	/**
	 * Row i here pairs with row i of GROUP_SOUNDS. onCreate loops over this array's length and
	 * indexes GROUP_SOUNDS with it, so GROUP_SOUNDS needs at least as many rows. Each title string
	 * must also differ, since equal titles become one map key.
	 */
	private static final int[] GROUP_NAMES = {
		R.string.soundgroup_option_fight_start,
		R.string.soundgroup_option_fight_end_normal,
		R.string.soundgroup_option_fight_end_special,
		R.string.soundgroup_option_character_specific_shouts,
		R.string.soundgroup_option_global_shouts,
		R.string.soundgroup_option_numbers,
		R.string.soundgroup_option_miscellaneous
	};
	
	// The sounds of each group, in the order of GROUP_NAMES
	private static final int[][] GROUP_SOUNDS = {
		{ R.raw.choose_your_destiny, R.raw.fight3 },
		{ R.raw.excellent, R.raw.flawless, R.raw.outstand, R.raw.finishim, R.raw.finisher },
		{ R.raw.fatality_1, R.raw.fatality_2, R.raw.animality, R.raw.babality, R.raw.brutality,
			R.raw.friendship_1, R.raw.friendship_2, R.raw.mercy },
		{ R.raw.scorpion_get_over_here_1, R.raw.scorpion_get_over_here_2, R.raw.scorpion_spear,
			R.raw.subzero_freeze, R.raw.liu_kang_bicycle_kick, R.raw.gotcha_jax,
			R.raw.raiden_scream_1, R.raw.raiden_scream_2, R.raw.raiden_scream_3, R.raw.raiden_scream_4,
			R.raw.shao_kahn_best, R.raw.shao_kahn_i_rule, R.raw.shao_kahn_make_laugh,
			R.raw.shao_kahn_nothing, R.raw.shao_kahn_prepare_die, R.raw.shao_kahn_that_was_pathetic,
			R.raw.shao_kahn_win, R.raw.shao_kahn_you_will_die },
		{ R.raw.girl_yell_1, R.raw.guy_yell_1, R.raw.guy_yell_2, R.raw.guy_yell_3, R.raw.hit1,
			R.raw.hit2, R.raw.hit3, R.raw.mk4laugh, R.raw.mk4laugh2, R.raw.baby_cry },
		{ R.raw.count1, R.raw.count2, R.raw.count3, R.raw.count4 },
		{ R.raw.bell, R.raw.caught, R.raw.crispy, R.raw.frosty, R.raw.toasty, R.raw.theme_song,
			R.raw.yousuck }
	};
	
	/**
	 * Linked maps keep insertion order, so the groups and their buttons come out in the order of
	 * the tables: 2+5+8+18+10+4+7 = 54 buttons in all.
	 */
	private LinkedHashMap<String, LinkedHashMap<Integer, String>> soundGroups;
	private ButtonAdapter buttonAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// A button's label is its sound's resource name written as words
		soundGroups = new LinkedHashMap<String, LinkedHashMap<Integer, String>>();
		for (int group = 0; group < GROUP_NAMES.length; group++) {
			LinkedHashMap<Integer, String> sounds = new LinkedHashMap<Integer, String>();
			for (int sound : GROUP_SOUNDS[group]) {
				// For example, R.raw.choose_your_destiny is labelled "choose your destiny". A
				// sound id listed twice in one group keeps its first position and yields one
				// button.
				sounds.put(sound, getResources().getResourceEntryName(sound).replace('_', ' '));
			}
			soundGroups.put(getString(GROUP_NAMES[group]), sounds);
		}
		
		// setTone appends "/" and the sound's id, so the location has no trailing slash
		buttonAdapter = new ButtonAdapter(soundGroups, "android.resource://" + getPackageName(), this, true);
		((GridView) findViewById(R.id.gridview)).setAdapter(buttonAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.options:
				showSoundGroups();
				return true;
			case R.id.stop_sounds:
				buttonAdapter.stopAllSounds();
				return true;
			case R.id.report_a_problem:
				startActivity(new Intent(this, LogActivity.class));
				return true;
			case R.id.preferences:
				startActivity(new Intent(this, PreferencesActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// One checkable row per group; each change shows the new set of buttons right away
	private void showSoundGroups() {
		// The rows follow the map's order, so the index that onClick gets is an index into this
		// array.
		final String[] groupNames = soundGroups.keySet().toArray(new String[0]);
		boolean[] enabled = new boolean[groupNames.length];
		for (int i = 0; i < groupNames.length; i++) {
			enabled[i] = buttonAdapter.isGroupEnabled(groupNames[i]);
		}
		
		new AlertDialog.Builder(this)
			.setTitle(R.string.soundgroup_title)
			.setMultiChoiceItems(groupNames, enabled, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					// toggleGroup flips the group rather than setting it from isChecked, so it
					// relies on the checks having started from the adapter's own state above. The
					// notify makes the grid redraw with the group shown or hidden.
					buttonAdapter.toggleGroup(groupNames[which]);
					buttonAdapter.notifyDataSetChanged();
				}
			})
			.setPositiveButton(R.string.soundgroup_accept, null)
			.show();
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is told before the activity goes down; the tests see every player it made
		// end up released here.
		buttonAdapter.destroy();
		super.onDestroy();
	}
}
