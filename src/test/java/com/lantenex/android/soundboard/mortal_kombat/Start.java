package com.lantenex.android.soundboard.mortal_kombat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host here, Robolectric: launches the activity that the manifest
 * names for MAIN/LAUNCHER and prints the labels of the sound grid's buttons.
 * Run: mvn -q test -Dtest=Start  (surefire leaves it out of the plain test run)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// This is null if the manifest names no MAIN/LAUNCHER activity, and the next line then
		// throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so callers find the grid
		// already built.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		GridView grid = activity.findViewById(R.id.gridview);
		System.out.println(activity.getTitle() + " is up: " + activity.getClass().getName()
				+ " shows " + grid.getAdapter().getCount() + " sound buttons, " + grid.getChildCount() + " on screen:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("  [" + ((Button) grid.getAdapter().getView(i, null, grid)).getText() + "]");
		}
	}
}
