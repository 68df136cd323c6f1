/*
 * Robolectric tests that drive the login, register and retrieve-password screens by typing into
 * their fields and clicking their buttons, then check the toasts, dialogs, stored preferences and
 * ShipperBackend's records. toastAfter reads each toast, and registeredUser sets up an existing
 * account that starts logged out with a known password. The validation tests give inputs that
 * break one rule at a time, in the order the screens check them, so each expected toast also pins
 * down that order.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import backend.ShipperBackend;

import com.solmetia.shipper.activity.LLLoginActivity;
import com.solmetia.shipper.activity.LLRegisterActivity;
import com.solmetia.shipper.activity.LLRetrievePasswordActivity;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.welrenia.android.freight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, retrieve password and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShipperTestBase {
	/**
	 * PHONE passes the phone rule and is the registered account; NEW_PHONE has no account until
	 * the register test creates one, as the assertNull checks show.
	 */
	private static final String PHONE = "13800138000";
	private static final String NEW_PHONE = "13700137000";

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Runs the step and returns the toast it leads to (shown at once or later from a worker). */
	private static String toastAfter(Runnable step) {
		// Resetting first keeps the latest toast null until this step's own toast appears; without
		// it, a toast from an earlier step would end the wait at once.
		ShadowToast.reset();
		step.run();
		// A check made on a worker thread shows its toast only after a post to the main thread, so
		// the test polls for the toast instead of reading it right after the step.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A registered user (password secret1, name 李四) whose stored login is cleared. */
	private static void registeredUser() {
		loggedIn(PHONE, "李四");
		// Blanks every field that assertLoggedIn checks, so a later assertLoggedIn shows that
		// login or register wrote them all again.
		prefs().setIsLogin(false);
		prefs().setUserAccount("");
		prefs().setUserName("");
		prefs().setServiceTel("");
	}

	private static void login(LLLoginActivity login, String phone, String pass) {
		type(login, R.id.lllogin_username_et, phone);
		type(login, R.id.lllogin_password_et, pass);
		click(login, R.id.lllogin_login_bt);
	}

	private static void register(LLRegisterActivity reg, String name, String phone, String code, String pass, String confirm, String referee) {
		type(reg, R.id.llregister_username_et, name);
		type(reg, R.id.llregister_useraccount_et, phone);
		type(reg, R.id.llregister_code_et, code);
		type(reg, R.id.llregister_password_et, pass);
		type(reg, R.id.llregister_confirm_password_et, confirm);
		type(reg, R.id.llregister_recommend_person_et, referee);
		click(reg, R.id.llregister_submit_bt);
	}

	private void assertLoggedIn(String phone, String name) {
		assertTrue(prefs().getIsLogin());
		assertEquals(phone, prefs().getUserAccount());
		assertEquals("4008001234", prefs().getServiceTel());
		assertEquals(name, prefs().getUserName());
	}

	private LLRegisterActivity registerFrom(LLLoginActivity login) {
		click(login, R.id.lllogin_register_tv);
		return follow(login, LLRegisterActivity.class);
	}

	/** A registered user logs in: dialog, push registration, POST login, stored login, screen closes. */
	@Test
	public void loginStoresTheLoginAndCloses() {
		registeredUser();
		LLLoginActivity login = open(LLLoginActivity.class);
		login(login, PHONE, "secret1");
		// Read right after the click, the latest dialog is the one shown while the login request
		// runs; it must be closed once the screen finishes.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		waitFor(login::isFinishing);
		assertFalse(pd.isShowing());
		assertLoggedIn(PHONE, "李四");
	}

	/** Login rules: empty phone, bad phone, empty password, no network in that order; then the server's wrong-password answer. */
	@Test
	public void loginChecksInOrderThenWrongPassword() {
		registeredUser();
		LLLoginActivity login = open(LLLoginActivity.class);
		// A phone of a single space gets the empty-phone message, so blank input counts as empty.
		// The 10-digit phone gets the format message, and the blank password counts as empty too.
		assertEquals(login.getString(R.string.error_phone_none_text), toastAfter(() -> login(login, " ", "")));
		assertEquals(login.getString(R.string.error_phone_type_text), toastAfter(() -> login(login, "1380013800", "")));
		assertEquals(login.getString(R.string.error_password_none_text), toastAfter(() -> login(login, PHONE, " ")));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The active network is saved, removed for one login and then restored, so the later
		// wrong-password login reaches the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(login.getString(R.string.network_error_no_network_text), toastAfter(() -> login(login, PHONE, "secret1")));
		shadowOf(cm).setActiveNetworkInfo(net);
		assertEquals("账号或密码错误", toastAfter(() -> login(login, PHONE, "wrong12")));
		// A wrong password leaves the screen open and stores no login.
		assertFalse(login.isFinishing());
		assertFalse(prefs().getIsLogin());
	}

	/** LLMyTool.isMobile through the login phone check: 11 digits, 1 then 3-9. */
	@Test
	public void loginPhoneRule() {
		LLLoginActivity login = open(LLLoginActivity.class);
		// Each bad phone breaks the rule in one way: its second digit is 2, it has 10 digits, it
		// starts with 2, or it ends in a letter.
		for (String bad : new String[] {"12345678901", "1234567890", "12800138000", "23800138000", "1380013800a"}) {
			assertEquals(bad, login.getString(R.string.error_phone_type_text), toastAfter(() -> login(login, bad, "")));
		}
		for (String good : new String[] {"13800138000", "19912345678"}) {
			// With a valid phone and an empty password, the next rule's message shows that the
			// phone check passed.
			assertEquals(good, login.getString(R.string.error_password_none_text), toastAfter(() -> login(login, good, "")));
		}
	}

	/** Login → register; the code button counts down and sends a code; submit stores the login and closes both screens. */
	@Test
	public void registerFromLoginStoresTheLogin() {
		LLLoginActivity login = open(LLLoginActivity.class);
		LLRegisterActivity reg = registerFrom(login);
		type(reg, R.id.llregister_useraccount_et, NEW_PHONE);
		click(reg, R.id.llregister_code_bt);
		// The countdown label is two digits of seconds followed by this suffix.
		String suffix = reg.getString(R.string.llretrievepassword_getcode_time_button_text);
		// The wait covers both the running countdown and a code recorded by the backend, because
		// the submit below reads that code from ShipperBackend.
		waitFor(() -> text(reg, R.id.llregister_code_bt).endsWith(suffix) && ShipperBackend.lastCode(NEW_PHONE) != null);
		assertTrue(text(reg, R.id.llregister_code_bt).matches("\\d\\d" + suffix));
		// The code button is disabled while it counts down.
		assertFalse(reg.findViewById(R.id.llregister_code_bt).isClickable());
		register(reg, "赵六", NEW_PHONE, ShipperBackend.lastCode(NEW_PHONE), "secret1", "secret1", "");
		waitFor(reg::isFinishing);
		// A successful registration also closes the login screen it was opened from.
		assertTrue(login.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertLoggedIn(NEW_PHONE, "赵六");
		assertEquals("赵六", ShipperBackend.user(NEW_PHONE).get("name").getAsString());
	}

	/** Register rules: code button phone checks, submit checks in order, invalid referee (no registration, dialog closes, form submits again), server's wrong code. */
	@Test
	public void registerChecksRefereeAndWrongCode() {
		LLLoginActivity login = open(LLLoginActivity.class);
		LLRegisterActivity reg = registerFrom(login);
		assertEquals(reg.getString(R.string.error_phone_none_text), toastAfter(() -> click(reg, R.id.llregister_code_bt)));
		type(reg, R.id.llregister_useraccount_et, "1370013700");
		assertEquals(reg.getString(R.string.error_phone_type_text), toastAfter(() -> click(reg, R.id.llregister_code_bt)));
		// Row i breaks only the rule whose message is errors[i]; "12345" is a five-character
		// password that triggers the length message.
		String[][] cases = {
				{"", NEW_PHONE, "123456", "secret1", "secret1"},
				{"赵六", "", "123456", "secret1", "secret1"},
				{"赵六", "1370013700", "123456", "secret1", "secret1"},
				{"赵六", NEW_PHONE, "", "secret1", "secret1"},
				{"赵六", NEW_PHONE, "123456", "", ""},
				{"赵六", NEW_PHONE, "123456", "12345", "12345"},
				{"赵六", NEW_PHONE, "123456", "secret1", ""},
				{"赵六", NEW_PHONE, "123456", "secret1", "secret2"}};
		int[] errors = {R.string.error_name_none_text, R.string.error_phone_none_text, R.string.error_phone_type_text,
				R.string.error_code_none_text, R.string.error_password_none_text, R.string.error_password_long_text,
				R.string.error_confirm_password_none_text, R.string.error_password_text};
		for (int i = 0; i < cases.length; i++) {
			String[] c = cases[i];
			assertEquals(reg.getString(errors[i]), toastAfter(() -> register(reg, c[0], c[1], c[2], c[3], c[4], "")));
		}
		// The referee "0755-2231" is rejected: no account is made and the progress dialog is
		// closed again.
		assertEquals(reg.getString(R.string.error_recommend_phone_error_text),
				toastAfter(() -> register(reg, "赵六", NEW_PHONE, "123456", "secret1", "secret1", "0755-2231")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShipperBackend.user(NEW_PHONE));
		// This submit reaching the server shows the form still works after the referee failure;
		// the code 000000 is refused there.
		assertEquals("验证码错误", toastAfter(() -> register(reg, "赵六", NEW_PHONE, "000000", "secret1", "secret1", "")));
		assertFalse(reg.isFinishing());
		assertNull(ShipperBackend.user(NEW_PHONE));
		assertFalse(prefs().getIsLogin());
	}

	/** Login → retrieve password: code (a double tap counts down once a second), new password, success toast, screen closes; the new password then logs in. */
	@Test
	public void retrievePasswordThenLogIn() {
		registeredUser();
		LLLoginActivity login = open(LLLoginActivity.class);
		click(login, R.id.lllogin_forget_password_tv);
		LLRetrievePasswordActivity ret = follow(login, LLRetrievePasswordActivity.class);
		type(ret, R.id.llretrievepassword_username_et, PHONE);
		long start = System.currentTimeMillis();
		// Two taps in a row must still start only one countdown that falls once a second.
		click(ret, R.id.llretrievepassword_code_tv);
		click(ret, R.id.llretrievepassword_code_tv);
		String suffix = ret.getString(R.string.llretrievepassword_getcode_time_button_text);
		// The first two characters of the label are the seconds left. If the two taps had made the
		// count fall faster, the elapsed-time assertion below would fail.
		waitFor(() -> !LLLoadingShipper.mProgressDialog.isShowing() && text(ret, R.id.llretrievepassword_code_tv).endsWith(suffix)
				&& Integer.parseInt(text(ret, R.id.llretrievepassword_code_tv).substring(0, 2)) <= 58);
		assertTrue(System.currentTimeMillis() - start >= 2500);
		// The code sent for PHONE is read from the backend's record.
		type(ret, R.id.llretrievepassword_code_et, ShipperBackend.lastCode(PHONE));
		type(ret, R.id.llretrievepassword_password_et, "newpass1");
		type(ret, R.id.llretrievepassword_confirm_password_et, "newpass1");
		click(ret, R.id.llretrievepassword_submit_bt);
		waitFor(ret::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The login screen is still open after the retrieve-password screen closes, and the new
		// password logs in on it.
		login(login, PHONE, "newpass1");
		waitFor(login::isFinishing);
		assertLoggedIn(PHONE, "李四");
	}
}
