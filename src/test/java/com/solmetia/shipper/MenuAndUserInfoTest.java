/*
 * Drives the main menu, user info, web page and feedback screens under Robolectric, and checks
 * which screen or intent each tap leads to. Helpers open a fresh screen for every tap: cell taps a
 * main grid entry and row taps a user info row, so started intents never pile up between checks.
 * alert waits past any loading spinner to the real dialog. Within a test, logged-out checks come
 * first and loggedIn is called before the screens that must see the stored login. The update and
 * feedback cases read their results from the in-process ShipperBackend stub, and the update case
 * points the stub at a temporary release file through the stub.release system property.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import backend.ShipperBackend;

import com.solmetia.shipper.activity.LLCarsListActivity;
import com.solmetia.shipper.activity.LLFeedbackActivity;
import com.solmetia.shipper.activity.LLGoodsListActivity;
import com.solmetia.shipper.activity.LLLoginActivity;
import com.solmetia.shipper.activity.LLMainActivity;
import com.solmetia.shipper.activity.LLRecordListActivity;
import com.solmetia.shipper.activity.LLUseCarActivity;
import com.solmetia.shipper.activity.LLUserInfoActivity;
import com.solmetia.shipper.activity.LLWebViewActivity;
import com.welrenia.android.freight.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main menu, user info, web pages, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndUserInfoTest extends ShipperTestBase {
	/**
	 * Account used by the logged-in cases; the feedback test expects it as the stored account of
	 * the submitted entry.
	 */
	private static final String PHONE = "13800138000";

	private static void assertStarts(Class<?> type, Intent intent) {
		// Compares class names, so this only suits intents that name their component; an implicit
		// intent has no component.
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** Taps a menu cell on a freshly opened main screen; returns the intent it started. */
	private Intent cell(int position) {
		LLMainActivity main = open(LLMainActivity.class);
		GridView grid = main.findViewById(R.id.llmain_usgv);
		// performItemClick needs a view, so the adapter builds one for that position, with the
		// position also passed as the row id; getNextStartedActivity then pops the intent that the
		// tap started.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps a row on a freshly opened user info screen; returns the screen. */
	private LLUserInfoActivity row(int id) {
		LLUserInfoActivity info = open(LLUserInfoActivity.class);
		info.findViewById(id).performClick();
		return info;
	}

	/** The dialog shown last that is not a progress dialog, once it is there. */
	private static AlertDialog alert() {
		// ProgressDialog is an AlertDialog, so the latest dialog may be the spinner of a request
		// still running; waiting until it is something else yields the actual prompt.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Six cells open their screens, header and records lead to login when logged out, service row dials, two backs exit. */
	@Test
	public void mainMenuOpensScreens() {
		// Cells are checked in grid order, from 0 to 5, each on its own newly opened main screen.
		assertStarts(LLGoodsListActivity.class, cell(0));
		assertStarts(LLCarsListActivity.class, cell(1));
		// Cells 2 and 3 open the same screen and differ only by the type extra, 0 and 1; the
		// default of -1 would show up if the extra were missing.
		Intent now = cell(2);
		assertStarts(LLUseCarActivity.class, now);
		assertEquals(0, now.getIntExtra("type", -1));
		Intent book = cell(3);
		assertStarts(LLUseCarActivity.class, book);
		assertEquals(1, book.getIntExtra("type", -1));
		assertStarts(LLUserInfoActivity.class, cell(4));
		// While logged out, cell 5 leads to login; after loggedIn further down, the same cell
		// opens the records list.
		assertStarts(LLLoginActivity.class, cell(5));

		LLMainActivity main = open(LLMainActivity.class);
		// With nobody logged in, the header shows the login title text in place of a user name.
		assertEquals(main.getString(R.string.lllogin_title_text), text(main, R.id.llmain_username_tv));
		main.findViewById(R.id.llmain_login_ll).performClick();
		assertStarts(LLLoginActivity.class, shadowOf(main).getNextStartedActivity());

		LLMainActivity dial = open(LLMainActivity.class);
		dial.findViewById(R.id.llmain_servicetel_rl).performClick();
		Intent call = shadowOf(dial).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + dial.getString(R.string.llmain_service_tel_text), call.getDataString());
		// The first back only toasts and returns true, and the screen stays open; a second back on
		// the same instance finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(dial.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(dial.getString(R.string.llmain_logout_text), ShadowToast.getTextOfLatestToast());
		assertFalse(dial.isFinishing());
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dial.isFinishing());

		// Only screens opened after this point read the stored login.
		loggedIn(PHONE, "王五");
		assertStarts(LLRecordListActivity.class, cell(5));
		LLMainActivity named = open(LLMainActivity.class);
		assertEquals("王五", text(named, R.id.llmain_username_tv));
		named.findViewById(R.id.llmain_login_ll).performClick();
		// Once logged in, the header tap starts nothing.
		assertNull(shadowOf(named).getNextStartedActivity());
	}

	/** User info logged out: the login row and the records shortcut open login; logout only toasts. */
	@Test
	public void userInfoRowsWhenLoggedOut() {
		assertStarts(LLLoginActivity.class, shadowOf(row(R.id.lluseinfo_login_ll)).getNextStartedActivity());
		assertStarts(LLLoginActivity.class, shadowOf(row(R.id.lluserinfo_record_ib)).getNextStartedActivity());
		// With nobody logged in, logout shows a toast, asks nothing and navigates nowhere.
		LLUserInfoActivity info = row(R.id.lluserinfo_logout_rl);
		assertEquals(info.getString(R.string.lluserinfo_logout_no_user_login_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Update check: newer release → dialog with its note whose button starts the download; no newer → latest toast. */
	@Test
	public void userInfoUpdateCheck() throws IOException {
		// With no stub.release property set, the stub reports a newer release, whose note and
		// download address are the ones checked here.
		LLUserInfoActivity info = row(R.id.lluserinfo_update_rl);
		AlertDialog dialog = alert();
		assertEquals(info.getString(R.string.lluserinfo_dialog_update_title_text), shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题，优化地图选址。", shadowOf(dialog).getMessage().toString());
		// The download is on the negative button, and its intent arrives after the request, so the
		// intent is peeked until present and then popped.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent download = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/freight.apk", download.getDataString());

		// This release's versionCode of 1 must not count as newer than the installed build, so the
		// check answers with the latest-version toast.
		File release = File.createTempFile("release", ".json");
		Files.writeString(release.toPath(), "{\"versionCode\": 1, \"releaseNote\": \"-\", \"downloadURL\": \"http://127.0.0.1/a.apk\"}");
		System.setProperty("stub.release", release.getPath());
		try {
			// Cleared so that the wait below sees only the toast from this click.
			ShadowToast.reset();
			info.findViewById(R.id.lluserinfo_update_rl).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(info.getString(R.string.lluserinfo_update_last_text), ShadowToast.getTextOfLatestToast());
		} finally {
			// Runs even when an assertion fails, so later tests get the default release again and
			// the temporary file is removed.
			System.clearProperty("stub.release");
			release.delete();
		}
	}

	/** Logout: the login row does nothing when logged in; dialog, confirm → push unregister → POST logout → stored login cleared, login screen opens. */
	@Test
	public void userInfoLogout() {
		loggedIn(PHONE, "王五");
		LLUserInfoActivity info = open(LLUserInfoActivity.class);
		assertEquals("王五", text(info, R.id.lluserinfo_title_tv));
		// With a user logged in, the login row starts nothing.
		info.findViewById(R.id.lluseinfo_login_ll).performClick();
		assertNull(shadowOf(info).getNextStartedActivity());
		info.findViewById(R.id.lluserinfo_logout_rl).performClick();
		AlertDialog dialog = alert();
		assertEquals(info.getString(R.string.lluserinfo_logout_dialog_message_text), shadowOf(dialog).getMessage().toString());
		// Confirming runs the push unregister and the logout request off the main thread; waiting
		// for the login screen orders the stored-login checks after that chain.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertStarts(LLLoginActivity.class, shadowOf(info).getNextStartedActivity());
		assertFalse(prefs().getIsLogin());
		assertEquals("", prefs().getUserAccount());
		assertEquals("", prefs().getUserName());
		// The same screen's title falls back to the login title once the stored name is cleared.
		assertEquals(info.getString(R.string.lllogin_title_text), text(info, R.id.lluserinfo_title_tv));
	}

	/** About us (type 0) and help (type 1) from user info load their pages under their titles. */
	@Test
	public void webPagesLoadTheirAddresses() {
		// Each case gives the row, the expected type extra, the title resource and the address
		// loaded.
		page(R.id.lluserinfo_aboutus_rl, 0, R.string.llwebview_aboutus_title_text, "http://wapp.shipper-site.example/Hz/gywm.html");
		page(R.id.lluserinfo_help_rl, 1, R.string.llwebview_help_title_text, "http://wapp.shipper-site.example/Hz/hzhelp.html");
	}

	private void page(int row, int type, int title, String url) {
		LLUserInfoActivity info = row(row);
		// The intent is only peeked, which leaves it for follow to open the web screen.
		assertEquals(type, shadowOf(info).peekNextStartedActivity().getIntExtra("type", -1));
		LLWebViewActivity web = follow(info, LLWebViewActivity.class);
		assertEquals(web.getString(title), text(web, R.id.lltop_center_title_tv));
		// Robolectric's WebView shadow records the last address passed to loadUrl.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.llwebview)).getLastLoadedUrl());
	}

	/** Feedback from user info: empty → toast; text → server keeps {account, text}, success toast, screen closes. */
	@Test
	public void feedbackFromUserInfo() {
		loggedIn(PHONE, "王五");
		LLFeedbackActivity feedback = follow(row(R.id.lluserinfo_feedback_rl), LLFeedbackActivity.class);
		assertEquals(feedback.getString(R.string.llfeedback_title_text), text(feedback, R.id.lltop_center_title_tv));
		// An empty submit shows a toast and sends nothing, which the backend's still-empty list
		// confirms.
		feedback.findViewById(R.id.llfeedback_submit_bt).performClick();
		assertEquals(feedback.getString(R.string.llfeedback_none_text), ShadowToast.getTextOfLatestToast());
		assertTrue(ShipperBackend.feedback().isEmpty());
		((TextView) feedback.findViewById(R.id.llfeedback_content_et)).setText("司机很准时");
		feedback.findViewById(R.id.llfeedback_submit_bt).performClick();
		// The screen finishes only after the server answers, so the toast and the stored entry are
		// checked after this wait.
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		List<String[]> kept = ShipperBackend.feedback();
		assertEquals(1, kept.size());
		// Each kept entry is an array of {account, text}.
		assertArrayEquals(new String[] {PHONE, "司机很准时"}, kept.get(0));
	}
}
