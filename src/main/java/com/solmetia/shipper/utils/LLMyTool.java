package com.solmetia.shipper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers shared by the screens: network state, phone number check, dialing, keyboard, dp.
 */
public class LLMyTool {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A mainland mobile number: 11 digits, 1 then 3-9.
	 */
	public static boolean isMobile(String tel) {
		return tel.matches("1[3-9]\\d{9}");
	}

	/**
	 * Dials the number in the phone app.
	 */
	public static void callPhoneActivity(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		// Outside an Activity a new task is needed
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Hides the soft keyboard of the window that owns the token.
	 */
	public static void closeKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * dp to pixels, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
