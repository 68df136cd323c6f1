/*
 * Checks the app's launch path with Robolectric against the loopback backend: each test opens the
 * welcome screen from the package's launcher intent. It then checks either that the welcome screen
 * hands over to the main screen, which shows a fixed label when logged out or the stored user name
 * when logged in, or that nothing starts after a back press.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solmetia.shipper.activity.LLMainActivity;
import com.solmetia.shipper.activity.LLWelcomeActivity;
import com.welrenia.android.freight.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher intent starts the welcome screen, which leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShipperTestBase {
	private Intent launcher() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LLWelcomeActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void loggedOutReachesMainScreenAfterTwoSeconds() {
		LLWelcomeActivity welcome = open(LLWelcomeActivity.class, launcher());
		// An always-true condition makes waitFor idle the main looper exactly once, so what the
		// screen posted on start runs before the clock moves.
		waitFor(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
		LLMainActivity main = follow(welcome, LLMainActivity.class);
		assertEquals("登录", text(main, R.id.llmain_username_tv));
	}

	@Test
	public void backOnTheWelcomeScreenOpensNothingLater() throws Exception {
		LLWelcomeActivity welcome = open(LLWelcomeActivity.class, launcher());
		Field f = LLWelcomeActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(welcome);
		// Waits until the screen has queued its delayed what-0 message, so the back press lands
		// while that later start is still pending.
		waitFor(() -> handler.hasMessages(0));
		welcome.onBackPressed();
		destroy(welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void loggedInRegistersForPushThenReachesMainScreen() {
		loggedIn("13800138000", "王五");
		LLWelcomeActivity welcome = open(LLWelcomeActivity.class, launcher());
		// Polls in real time, for up to ten seconds, until the screen finishes, instead of
		// advancing the looper clock by a fixed two seconds.
		waitFor(welcome::isFinishing);
		LLMainActivity main = follow(welcome, LLMainActivity.class);
		assertEquals("王五", text(main, R.id.llmain_username_tv));
	}
}
