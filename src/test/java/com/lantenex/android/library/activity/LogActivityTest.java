/*
 * Exercises the report-a-problem form as a user reaches it, from the launcher's menu. It runs
 * against a collector HTTP server that the class starts once in its own JVM from
 * stubs/CollectorServer.java. The full test fills in and sends the form, then polls the server's
 * report folder until its report and three log files appear. The other tests check that missing
 * terms, a missing network and the terms button keep the form open or show the right dialog.
 * Reports pile up in one folder across tests and runs, so tests find theirs by a unique
 * description or compare counts.
 */
package com.lantenex.android.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.EditText;

import com.lantenex.android.library.R;
import com.lantenex.android.soundboard.mortal_kombat.Start;

import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
	/**
	 * The server writes one numbered subfolder per report here, holding report.properties and,
	 * once the logs arrive, the .log files.
	 */
	private static final File COLLECTED = new File("target/collector-test");
	private static Process collector;

	// The collector stand-in, on the loopback port that surefire points LogCollector at
	@BeforeClass
	public static void startCollector() throws Exception {
		String port = System.getProperty("collector.port");
		// Runs the server source file directly with the java launcher of the current JVM, passing
		// the port and folder, and sends its output to a log file.
		collector = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CollectorServer.java", port, COLLECTED.getPath())
				.redirectErrorStream(true).redirectOutput(new File("target/collector-test.log")).start();
		// Polls every 200 ms until a TCP connection succeeds. Past 30 seconds the last connection
		// failure is thrown, so a server that never comes up fails the class instead of hanging.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
			try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
				return;
			} catch (Exception notYet) {
				if (System.currentTimeMillis() > end) throw notYet;
			}
		}
	}

	@AfterClass
	public static void stopCollector() {
		collector.destroy();
	}

	// The form as the app opens it: from the launcher's report_a_problem menu item
	private Activity openForm() throws Exception {
		// Building LogActivity from the intent the launcher recorded gives the form the same
		// extras it gets in the app.
		Activity launcher = Start.launch().get();
		shadowOf(launcher).clickMenuItem(R.id.report_a_problem);
		return Robolectric.buildActivity(LogActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	private static Properties fields(File report) throws Exception {
		Properties fields = new Properties();
		try (FileInputStream in = new FileInputStream(new File(report, "report.properties"))) {
			fields.load(in);
		}
		return fields;
	}

	/**
	 * Returns the first report folder whose stored description matches, or null while none has
	 * arrived yet.
	 */
	private File reportWith(String description) throws Exception {
		for (File report : COLLECTED.listFiles()) {
			if (description.equals(fields(report).getProperty("report/description"))) {
				return report;
			}
		}
		return null;
	}

	@Test
	public void reportReachesTheCollectorWithTheDeviceLogs() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(context)).addAccount(new Account("player@example.org", "com.google"));
		Activity form = openForm();
		assertEquals("player@example.org", ((EditText) form.findViewById(R.id.email)).getText().toString());

		// The nanoTime suffix makes the description unique among reports left by earlier tests and
		// runs.
		String description = "no sound after a call " + System.nanoTime();
		((EditText) form.findViewById(R.id.description)).setText(description);
		form.findViewById(R.id.accept_terms_and_conditions).performClick();
		form.findViewById(R.id.report).performClick();
		assertEquals(form.getString(R.string.log_collector_form_success_posted), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		File report = null;
		// Sending finishes after the form closes, so this waits up to 60 seconds. dumpstate.log is
		// the last file the server writes for a report, so its presence means the logs request has
		// been stored. A timeout leaves the report null or its logs missing and fails the asserts
		// below.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			report = reportWith(description);
			if (report != null && new File(report, "dumpstate.log").isFile()) break;
		}
		assertNotNull(report);
		Properties fields = fields(report);
		assertEquals("player@example.org", fields.getProperty("report/email"));
		assertEquals(context.getPackageName(), fields.getProperty("report/package_name"));
		assertNotNull(fields.getProperty("system/model"));
		for (String log : new String[] { "logcat.log", "dumpsys.log", "dumpstate.log" }) {
			assertTrue(log, new File(report, log).length() > 0);
		}
	}

	@Test
	public void termsNotAcceptedStopsTheReport() throws Exception {
		Activity form = openForm();
		// Counted before the click so the check below holds whatever earlier tests stored.
		int reports = COLLECTED.list().length;
		form.findViewById(R.id.report).performClick();
		assertEquals(form.getString(R.string.log_collector_form_error_terms_and_conditions), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(reports, COLLECTED.list().length);
	}

	@Test
	public void noNetworkStopsTheReport() throws Exception {
		Activity form = openForm();
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The terms box is ticked so that the missing network, not the terms check, is what stops
		// the report.
		form.findViewById(R.id.accept_terms_and_conditions).performClick();
		form.findViewById(R.id.report).performClick();
		assertTrue(ShadowToast.showedToast(form.getString(R.string.error_1101)));
		assertFalse(form.isFinishing());
	}

	@Test
	public void termsButtonShowsTheTermsWithAnOkayButton() throws Exception {
		Activity form = openForm();
		form.findViewById(R.id.show_terms_and_conditions).performClick();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());
		assertEquals(Html.fromHtml(form.getString(R.string.log_collector_form_text_terms_and_conditions)).toString(),
				shadowOf(terms).getMessage().toString());
		assertEquals(form.getString(R.string.okay), terms.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}
}
