package com.lantenex.android.library.userinterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lantenex.android.library.R;

/**
 * Static helpers for an alert with one okay button.
 */
public class AlertDialogHelper {
	// Builds an alert with a single okay button, shown right away if requested
	public static AlertDialog simpleDialog(Context context, CharSequence message, boolean show) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back cannot close this alert; only the okay button dismisses it.
		builder.setMessage(message)
			.setCancelable(false)
			.setNeutralButton(R.string.okay, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		if (show) {
			alert.show();
		}
		
		return alert;
	}

	// Builds the alert without showing it
	public static AlertDialog simpleDialog(Context context, CharSequence message) {
		return AlertDialogHelper.simpleDialog(context, message, false);
	}
	
	// Message taken from a string resource
	public static AlertDialog simpleDialog(Context context, int message, boolean show) {
		return AlertDialogHelper.simpleDialog(context, context.getString(message), show);
	}
	
	// Message taken from a string resource, alert not shown
	public static AlertDialog simpleDialog(Context context, int message) {
		return AlertDialogHelper.simpleDialog(context, context.getString(message), false);
	}
}
