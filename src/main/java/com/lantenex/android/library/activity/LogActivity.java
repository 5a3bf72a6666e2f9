package com.lantenex.android.library.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lantenex.android.library.R;
import com.lantenex.android.library.system.LogCollector;
import com.lantenex.android.library.system.SystemHelper;
import com.lantenex.android.library.userinterface.AlertDialogHelper;

import org.apache.http.message.BasicNameValuePair;

/**
 * Log Activity
 * 
 * The class creates the log collector user interface and handles the form 
 * submittal.
 * 
 */
public class LogActivity extends Activity {
	/**
	 * OnCreate
	 * Gets called when the activity is first created. Initializes UI elements.
	 * 
	 * @param savedInstanceState Bundle contains any the data it most recently 
	 * 	supplied
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_form);
		
		// Prefill the email field with the first account from AccountManager
		EditText email = (EditText) findViewById(R.id.email);
		// Only the first account's name is used, and only to prefill the field; the user can still
		// edit it. With no accounts the field stays empty.
		Account[] accounts = AccountManager.get(this).getAccounts();
		
		if (accounts.length > 0) {
			email.setText(accounts[0].name);
		}
	}
	
	
	/**
	 * ValidateForm
	 * Ensure that we have internet connectivity to post the report and that 
	 * the terms and conditions have been accepted
	 * 
	 * @return boolean True if internet is available and terms have been accepted,
	 * 	false if no internet connectivity or terms not accepted
	 */
	public boolean validateForm() {
		// Starts false so that every failing check falls through to the single return without
		// setting it.
		boolean formValid = false;
		
		// Check to see if Internet is connected
		if (!SystemHelper.isConnectedOrConnecting(this)) {
			Toast noInternetToast = Toast.makeText(this, R.string.error_1101, Toast.LENGTH_SHORT);
			noInternetToast.show();
			// Both toasts are queued; the long follow-up appears after the short message, not
			// instead of it.
			Toast noInternetAdditionalToast = Toast.makeText(this, R.string.error_1101_additional, Toast.LENGTH_LONG);
			noInternetAdditionalToast.show();
		} else {
			CheckBox acceptTermsAndConditions = (CheckBox) findViewById(R.id.accept_terms_and_conditions);
			// Check to see if user has accepted the terms and conditions
			if (!acceptTermsAndConditions.isChecked()) {
				Toast errorRequiredToast = Toast.makeText(this, R.string.log_collector_form_error_terms_and_conditions, Toast.LENGTH_LONG);
				errorRequiredToast.show();
			} else {
				formValid = true;
			}
		}
		
		return formValid;
	}
	
	public void postForm(View v) {
		boolean formValid = validateForm();
		
		if (formValid) {
			BasicNameValuePair packageVersion;
			BasicNameValuePair packageVersionName;
			
			try {
				// If the package can't be looked up, the two version fields are sent as empty
				// strings so the report still has every key.
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				packageVersion = new BasicNameValuePair("report/package_version", Integer.toString(packageInfo.versionCode));
				packageVersionName = new BasicNameValuePair("report/package_version_name", packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				packageVersion = new BasicNameValuePair("report/package_version", "");
				packageVersionName = new BasicNameValuePair("report/package_version_name", "");
				e.printStackTrace();
			}
			
			BasicNameValuePair description = new BasicNameValuePair("report/description", ((EditText) findViewById(R.id.description)).getText().toString());
			BasicNameValuePair packageName = new BasicNameValuePair("report/package_name", getPackageName());
			BasicNameValuePair processName = new BasicNameValuePair("report/process_name", getApplicationInfo().processName);

			EditText emailField = (EditText) findViewById(R.id.email);
			BasicNameValuePair email = new BasicNameValuePair("report/email", emailField.getText().toString());
			
			LogCollector reporter = new LogCollector(this);
			// The execute call is asynchronous, so the success toast and closing the screen happen
			// before the post has finished, whatever its outcome.
			reporter.execute(description, packageName, packageVersion, packageVersionName, processName, email);
			
			Toast postedToast = Toast.makeText(this, R.string.log_collector_form_success_posted, Toast.LENGTH_LONG);
			postedToast.show();
			
			// Leaving the form right after queuing the report keeps a second tap from sending a
			// duplicate.
			this.onBackPressed();
		}
	}
	
	public void showTermsAndConditions(View v) {
		AlertDialogHelper.simpleDialog(this, Html.fromHtml(getString(R.string.log_collector_form_text_terms_and_conditions)), true);
	}
}
