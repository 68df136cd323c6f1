// Stand-in for the Tencent XG push SDK's manager: (un)registering answers later on the main thread with the
// FEEDBACK broadcast to the app's own receiver (code 0 and a token with a network, else code -1, no token).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, String account) {
		feedback(context, "register", UUID.nameUUIDFromBytes(String.valueOf(account).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
	}

	public static void unregisterPush(Context context) {
		feedback(context, "unregister", null);
	}

	private static void feedback(Context context, final String operation, final String token) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				boolean online = info != null && info.isConnected();
				Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
						.putExtra("operation", operation).putExtra("code", online ? 0 : -1);
				if (online && token != null) {
					intent.putExtra("token", token);
				}
				app.sendBroadcast(intent);
			}
		});
	}
}
