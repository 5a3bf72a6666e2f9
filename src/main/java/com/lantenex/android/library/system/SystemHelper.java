package com.lantenex.android.library.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemHelper {
	// True when the active network is connected or on its way to being connected
	public static boolean isConnectedOrConnecting(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as not
		// connected.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
}
