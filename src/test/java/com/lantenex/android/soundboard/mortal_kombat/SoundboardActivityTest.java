/*
 * Drives the soundboard, launched as in the app, through Robolectric. Each test gets a fresh
 * activity whose media players are all recorded as they are created and report a one-second
 * length, so tests can count them and check their states. The tests cover the grid's contents and
 * order, playback and its limit, and stopping and releasing. They also cover the group dialog, the
 * long-press ringtone action with its storage errors, and the two menu items that start other
 * activities.
 */
package com.lantenex.android.soundboard.mortal_kombat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.lantenex.android.library.activity.LogActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundboardActivityTest {
	/**
	 * Filled by the create listener with every MediaPlayer the app makes, in creation order.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private GridView grid;

	@Before
	public void launch() throws Exception {
		// The host's media player plays any sound for a second
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Start.launch();
		activity = controller.get();
		grid = activity.findViewById(R.id.gridview);
	}

	/**
	 * Idling the main looper first lets the grid lay out its children, so the child at that index
	 * exists.
	 */
	private Button button(int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return (Button) grid.getChildAt(position);
	}

	/**
	 * END is the state a player reaches once released.
	 */
	private void assertAllReleased() {
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void startShowsEverySoundInGroupOrder() {
		// There are 2+5+8+18+10+4+7 sounds across the seven groups. The first button carries its
		// raw resource id as view id and its resource name as text.
		assertEquals(54, grid.getAdapter().getCount());
		assertEquals("choose your destiny", button(0).getText().toString());
		assertEquals(R.raw.choose_your_destiny, button(0).getId());
	}

	@Test
	public void tapPlaysItsSoundAndAtMostFivePlayAtOnce() {
		button(0).performClick();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

		// Positions 1 to 5 are five more taps, six in all, yet only five players exist, so the
		// sixth tap made no new player.
		for (int position = 1; position < 6; position++) {
			button(position).performClick();
		}
		assertEquals(5, players.size());
	}

	@Test
	public void stopSoundsAndLeavingReleaseThePlayers() {
		button(0).performClick();
		button(1).performClick();
		// Stopping releases both players; the third, made after the stop, is released by
		// destroying the activity.
		shadowOf(activity).clickMenuItem(R.id.stop_sounds);
		assertEquals(2, players.size());
		assertAllReleased();

		button(2).performClick();
		controller.pause().stop().destroy();
		assertEquals(3, players.size());
		assertAllReleased();
	}

	private ListView openSoundGroups() {
		shadowOf(activity).clickMenuItem(R.id.options);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}

	@Test
	public void soundGroupsDialogHidesAndRestoresAGroup() {
		ListView rows = openSoundGroups();
		assertEquals(7, rows.getCount());
		assertEquals(activity.getString(R.string.soundgroup_option_fight_start), rows.getItemAtPosition(0));
		assertTrue(rows.isItemChecked(0));

		// Unchecking fight start hides its two sounds: 54 − 2 = 52, and the grid now opens with
		// the first sound of the next group.
		shadowOf(rows).performItemClick(0);
		assertEquals(52, grid.getAdapter().getCount());
		assertEquals("excellent", button(0).getText().toString());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// The reopened dialog reads its checks back from the adapter, so row 0 stays unchecked;
		// checking it brings all 54 back in the old order.
		rows = openSoundGroups();
		assertFalse(rows.isItemChecked(0));
		shadowOf(rows).performItemClick(0);
		assertEquals(54, grid.getAdapter().getCount());
		assertEquals("choose your destiny", button(0).getText().toString());
	}

	private void setAsRingtone(int position) {
		button(position).performLongClick();
		// Item 0 of the long-press dialog is the ringtone action these tests rely on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void longPressSetsTheSoundAsRingtone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Position 1 is fight3. The copy is named after its resource id and must match the raw
		// bytes, and exactly one MediaStore row is inserted for it, titled with the resource name.
		setAsRingtone(1);

		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), R.raw.fight3 + ".mp3");
		byte[] sound = activity.getResources().openRawResource(R.raw.fight3).readAllBytes();
		assertArrayEquals(sound, Files.readAllBytes(copy.toPath()));

		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		ContentValues row = inserts.get(0).getContentValues();
		assertEquals("fight3", row.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));

		String ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString();
		// The default ringtone must be a row under the URI that was inserted into.
		assertTrue(ringtone, ringtone.startsWith(inserts.get(0).getUri() + "/"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.action_success)));
	}

	@Test
	public void ringtoneWithoutExternalStorageToastsItsError() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		setAsRingtone(1);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_1201)));
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void ringtoneWhoseCopyFailsToastsTheErrorAndSetsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A broken link stands where the copy goes, so the sound can't be written there
		Path storage = Files.createTempDirectory("storage");
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		Path copy = Files.createDirectories(storage.resolve(Environment.DIRECTORY_RINGTONES)).resolve(R.raw.fight3 + ".mp3");
		// The link points into a gone folder that is never created, so writing through it fails.
		Files.createSymbolicLink(copy, storage.resolve("gone/fight3.mp3"));
		setAsRingtone(1);

		assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_1200)));
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		// A failed copy must leave the default ringtone unset as well as MediaStore untouched.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void menuStartsReportFormAndPreferences() {
		shadowOf(activity).clickMenuItem(R.id.report_a_problem);
		assertEquals(LogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.preferences);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
