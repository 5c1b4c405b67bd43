/*
 * Reports whether the active network is a mobile or Wi-Fi network. It returns false when there is
 * no active network, when the ConnectivityManager is null, or when any exception is thrown.
 */
package com.mivovo.wumt_india.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		int[] networkTypes = {ConnectivityManager.TYPE_MOBILE,
				ConnectivityManager.TYPE_WIFI};
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The active network is fetched again on each pass and compared against one type per
			// pass. A match on either mobile or Wi-Fi is enough to return true.
			for (int networkType : networkTypes) {
				NetworkInfo activeNetworkInfo = null;
				if (connectivityManager != null) {
					activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				}
				if (activeNetworkInfo != null
						&& activeNetworkInfo.getType() == networkType)
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
