package com.solmetia.shipper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.ShipperBackend;

import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.utils.LLSharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the backend replacement on loopback for each test, points the app at it and closes what a test opened. */
public abstract class ShipperTestBase {
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		ShipperBackend.start(0);
		LLLoadingShipper.base_url = ShipperBackend.baseUrl();
	}

	@After
	public void closeScreens() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				controllers.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already destroyed by the screen itself
			}
		}
		ShipperBackend.stop();
	}

	/** Destroys a screen now, as the system does after it finishes. */
	protected void destroy(Activity activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				controllers.remove(controller);
				controller.pause().stop().destroy();
				return;
			}
		}
	}

	/** Creates, starts and resumes the screen as the system would for this intent. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Opens the screen that the given one started last, checking its class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return open(type, next);
	}

	/** Runs the main looper until the condition holds: the loader's requests answer on a worker thread. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static LLSharedPreferencesUtils prefs() {
		return LLSolmeTiaApplication.getInstance().getSharedPreferences();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A registered user, logged in as the app stores it. */
	protected static void loggedIn(String phone, String name) {
		LLHttpUtils http = new LLHttpUtils();
		String base = LLLoadingShipper.base_url;
		http.myPost(RuntimeEnvironment.getApplication(), base + "goodspersonlogin/code", "{\"userAccount\":\"" + phone + "\"}");
		http.myPost(RuntimeEnvironment.getApplication(), base + "goodspersonlogin/register", "{\"userName\":\"" + name
				+ "\",\"userAccount\":\"" + phone + "\",\"pass\":\"secret1\",\"code\":\"" + ShipperBackend.lastCode(phone)
				+ "\",\"deviceType\":\"android\",\"refereePhone\":\"\"}");
		prefs().setIsLogin(true);
		prefs().setUserAccount(phone);
		prefs().setUserName(name);
	}
}
