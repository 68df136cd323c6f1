// Stand-in for the Pgyer SDK's update check: compares the release file (system property stub.release = a path
// on disk, else the class-path /release.json) with the app's versionCode and answers later on the main thread.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PgyUpdateManager {
	public static void register(Activity activity, final UpdateManagerListener listener) {
		final String release;
		final boolean newer;
		String path = System.getProperty("stub.release");
		try (InputStream in = path != null ? new FileInputStream(path) : PgyUpdateManager.class.getResourceAsStream("/release.json")) {
			release = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			int own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			newer = JsonParser.parseString(release).getAsJsonObject().get("versionCode").getAsInt() > own;
		} catch (IOException | PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (newer) {
					listener.onUpdateAvailable(release);
				} else {
					listener.onNoUpdateAvailable();
				}
			}
		});
	}
}
