/*
 * Exercises order detail, pay type choice, the order map and push handling against the in-process
 * ShipperBackend stub. order places an order through the app's own HTTP client and returns the
 * server's id. ShipperBackend.driverAccepts and driverDelivers then move that order forward on the
 * server side. The open detail picks up the change either through the OrderDetailReceiver
 * broadcast (reload) or through a simulated push message (push), and feedback simulates push
 * register and unregister results the same way. Checks read screen text, view visibility, map
 * marker views and the server's stored order JSON. MessageReceiver.map_location is static, so the
 * tests that depend on it clear it first.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.ShipperBackend;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetia.shipper.activity.LLChoosePayTypeActivity;
import com.solmetia.shipper.activity.LLLoginActivity;
import com.solmetia.shipper.activity.LLOrderDetailActivity;
import com.solmetia.shipper.activity.LLOrderMapActivity;
import com.solmetia.shipper.activity.LLRegisterActivity;
import com.solmetia.shipper.activity.LLWelcomeActivity;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLIntentOrderMapEntity;
import com.solmetia.shipper.push.MessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.welrenia.android.freight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order detail, choose pay type, order map, push messages. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShipperTestBase {
	/**
	 * USER is the shipper's account; TEL is the phone of the driver who accepts, and the detail's
	 * phone button must dial it.
	 */
	private static final String USER = "13800138000", TEL = "13900000001";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE for the view.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** A logged-in user's order 上海市人民广场 → 北京市天安门 placed through the app's HTTP client, as the booking screen does. */
	private int order() {
		loggedIn(USER, "王五");
		// The body mirrors the booking screen. The x values are longitudes and the y values
		// latitudes, so the start marker must sit at latitude 31.2319, longitude 121.4754. The
		// total of 300 later shows as "300元".
		String back = new LLHttpUtils().myPost(app, LLLoadingShipper.base_url + "nowpublish/submit",
				"{\"carTypeId\":3,\"goodsTypeId\":1,\"userAccount\":\"" + USER + "\",\"userName\":\"王五\",\"fromAddr\":\"上海市人民广场\","
						+ "\"area\":\"上海市\",\"toAddr\":\"北京市天安门\",\"fromAddrx\":121.4754,\"fromAddry\":31.2319,\"toAddrx\":116.3975,"
						+ "\"toAddry\":39.9087,\"totalMoney\":\"300\",\"remark\":\"\",\"pubType\":\"atOnce\",\"publishTime\":\"\"}");
		// Only result.orderId is read from the reply.
		return JsonParser.parseString(back).getAsJsonObject().getAsJsonObject("result").get("orderId").getAsInt();
	}

	private LLOrderDetailActivity detail(int id, String state) {
		// The orderId extra tells the detail which order to load.
		LLOrderDetailActivity d = open(LLOrderDetailActivity.class, new Intent(app, LLOrderDetailActivity.class).putExtra("orderId", id));
		// Loading is asynchronous, so the wait lasts until the state label shows the expected
		// text.
		waitFor(() -> state.equals(text(d, R.id.llorderdetail_state_tv)));
		return d;
	}

	/** The OrderDetailReceiver broadcast reloads the open detail. */
	private void reload(LLOrderDetailActivity d, String state) {
		// The broadcast goes app-wide, and the open detail's registered receiver reloads the
		// order.
		app.sendBroadcast(new Intent(LLOrderDetailActivity.OrderDetailReceiver.ACTION));
		waitFor(() -> state.equals(text(d, R.id.llorderdetail_state_tv)));
	}

	/** A pushed text message, as the push server would send it. */
	private void push(String json) {
		// setPackage restricts delivery to this app's receivers, and the custom-content extra
		// carries the JSON that the receiver parses.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, json));
		// Idling the main looper runs the delivered receivers before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void feedback(String operation, int code) {
		// Simulates the push service's result for a register or unregister operation; the tests
		// always pass code 0.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra("operation", operation).putExtra("code", code).putExtra("token", "t0"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void marker(ViewGroup surface, int i, int icon, double lat, double lng) {
		// The map surface holds one ImageView per marker, in the order the markers were added,
		// with the Marker kept in the view's tag.
		ImageView v = (ImageView) surface.getChildAt(i);
		// The drawable is identified by the resource id it was created from.
		assertEquals(icon, shadowOf(v.getDrawable()).getCreatedFromResId());
		assertEquals(lat, ((Marker) v.getTag()).getPosition().latitude, 1e-9);
		assertEquals(lng, ((Marker) v.getTag()).getPosition().longitude, 1e-9);
	}

	private static void centre(MapView mv, double lat, double lng) {
		// The map status target is the map's current centre.
		LatLng t = mv.getMap().getMapStatus().target;
		assertEquals(lat, t.latitude, 1e-9);
		assertEquals(lng, t.longitude, 1e-9);
	}

	private static String dialogText() {
		// The dialog uses a custom layout, so its text is read from the content view rather than
		// the dialog message.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lldialog_center_content_tv)).getText().toString();
	}

	/** Detail per order type: map button, pay button, rating; reloads on OrderDetailReceiver; phone dials the driver; a missing order's map button does nothing. */
	@Test
	public void orderDetailFollowsTheOrder() {
		int id = order();
		LLOrderDetailActivity d = detail(id, "已下单(等待司机接单)");
		// Until a driver accepts, both the driver panel and the pay button are hidden.
		assertEquals(View.GONE, shown(d, R.id.llorderdetail_driver_top_rl));
		assertEquals(View.GONE, shown(d, R.id.llorderdetail_pay_bt));
		assertEquals("300元", text(d, R.id.llorderdetail_totalprice_tv));
		d.findViewById(R.id.lltop_orderlocal_ib).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(LLOrderMapActivity.class.getName(), map.getComponent().getClassName());
		LLIntentOrderMapEntity m = (LLIntentOrderMapEntity) map.getSerializableExtra("LLIntentOrderMapEntity");
		assertEquals(id, m.getOrderId());
		// The map entity carries the destination longitude, 116.3975, which is the toAddrx sent by
		// order.
		assertEquals(116.3975, m.getToAddrx(), 1e-9);

		ShipperBackend.driverAccepts(id, TEL);
		reload(d, "司机已接单");
		// Once a reload finds a changed order, the detail sets result code 1.
		assertEquals(1, shadowOf(d).getResultCode());
		assertEquals(View.VISIBLE, shown(d, R.id.llorderdetail_driver_top_rl));
		assertEquals("张师傅", text(d, R.id.llorderdetail_driver_top_name_tv));
		assertEquals("沪A12345", text(d, R.id.llorderdetail_driver_top_carnumber_tv));
		// The pay button's label follows the state: "去支付" after acceptance and "提交评价" after
		// delivery; it is hidden once the order is rated or paid.
		assertEquals("去支付", text(d, R.id.llorderdetail_pay_bt));
		d.findViewById(R.id.llorderdetail_pay_bt).performClick();
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(LLChoosePayTypeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(id, pay.getIntExtra("orderId", 0));
		assertEquals("300", pay.getStringExtra("orderPrice"));
		// The order number is issued by the server, so the expected value is read back from the
		// stub.
		assertEquals(ShipperBackend.order(id).get("orderNumber").getAsString(), pay.getStringExtra("orderNumber"));

		ShipperBackend.driverDelivers(id);
		reload(d, "已送达(待评价)");
		assertEquals(View.VISIBLE, shown(d, R.id.llorderdetail_score_ll));
		// After delivery, the map button is hidden.
		assertEquals(View.GONE, shown(d, R.id.lltop_orderlocal_ib));
		assertEquals("提交评价", text(d, R.id.llorderdetail_pay_bt));
		((RatingBar) d.findViewById(R.id.llorderdetail_score_state_ratingbar)).setRating(4f);
		d.findViewById(R.id.llorderdetail_pay_bt).performClick();
		waitFor(() -> "已评价".equals(text(d, R.id.llorderdetail_state_tv)));
		assertEquals("您已评价", text(d, R.id.llorderdetail_score_state_title_tv));
		assertTrue(((RatingBar) d.findViewById(R.id.llorderdetail_score_state_ratingbar)).isIndicator());
		assertEquals(View.GONE, shown(d, R.id.llorderdetail_pay_bt));
		assertEquals(1, shadowOf(d).getResultCode());
		JsonObject o = ShipperBackend.order(id);
		assertEquals(4, o.get("orderType").getAsInt());
		assertEquals(4f, o.get("star").getAsFloat(), 0);

		// After rating, the phone icon still dials the accepting driver.
		d.findViewById(R.id.llorderdetail_driver_top_phone_iv).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + TEL, call.getDataString());

		// id + 1 was not issued by this test's single order, so the detail shows the not-found
		// toast and holds no order.
		LLOrderDetailActivity missing = open(LLOrderDetailActivity.class, new Intent(app, LLOrderDetailActivity.class).putExtra("orderId", id + 1));
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With no order loaded, the map button starts nothing.
		missing.findViewById(R.id.lltop_orderlocal_ib).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());
	}

	/** Pay type from the detail: order number and price; none chosen → toast; receiver pays → server, detail reloads. */
	@Test
	public void choosePayTypeFromDetail() {
		int id = order();
		ShipperBackend.driverAccepts(id, TEL);
		LLOrderDetailActivity d = detail(id, "司机已接单");
		d.findViewById(R.id.llorderdetail_pay_bt).performClick();
		LLChoosePayTypeActivity p = follow(d, LLChoosePayTypeActivity.class);
		assertEquals("订单号：" + ShipperBackend.order(id).get("orderNumber").getAsString(),
				text(p, R.id.llchoosepaytype_ordernumber_tv));
		assertEquals("300元", text(p, R.id.llchoosepaytype_price_tv));
		// Submitting with no payment option checked shows a toast and keeps the screen open.
		p.findViewById(R.id.llchoosepaytype_submit_bt).performClick();
		assertEquals(app.getString(R.string.llchoosepaytype_none_text), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		RadioButton receiver = p.findViewById(R.id.llchoosepaytype_recive_rb);
		assertEquals("收货人付款", receiver.getText().toString());
		receiver.performClick();
		p.findViewById(R.id.llchoosepaytype_submit_bt).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(p.isFinishing());
		JsonObject o = ShipperBackend.order(id);
		// Payment by the receiver is stored as payMode 6, and the order moves to orderType 6.
		assertEquals(6, o.get("payMode").getAsInt());
		assertEquals(6, o.get("orderType").getAsInt());
		// The detail d stays open behind the pay screen and refreshes itself to the paid state.
		waitFor(() -> "已支付".equals(text(d, R.id.llorderdetail_state_tv)));
		assertEquals(app.getString(R.string.llchoosepaytype_recive_pay_text), text(d, R.id.llorderdetail_paytype_tv));
		assertEquals(View.GONE, shown(d, R.id.llorderdetail_pay_bt));
	}

	/** Order map: start and end markers, the pushed car marker, marker tap recentres; Top and Bottom broadcasts. */
	@Test
	public void orderMapShowsMarkersAndFollowsPushes() {
		// The static cache is cleared so that location pushes from earlier tests are not replayed
		// on the map.
		MessageReceiver.map_location.clear();
		int id = order();
		ShipperBackend.driverAccepts(id, TEL);
		LLOrderDetailActivity d = detail(id, "司机已接单");
		d.findViewById(R.id.lltop_orderlocal_ib).performClick();
		LLOrderMapActivity m = follow(d, LLOrderMapActivity.class);
		// Draining the looper lets the markers that are added after the map loads appear.
		shadowOf(Looper.getMainLooper()).idle();
		MapView mv = m.findViewById(R.id.llordermap_mp);
		ViewGroup surface = (ViewGroup) mv.getChildAt(0);
		// Two markers exist before any push: the start first, then the end, each built from the y
		// value as latitude and the x value as longitude.
		assertEquals(2, surface.getChildCount());
		marker(surface, 0, R.drawable.icon_markfrom, 31.2319, 121.4754);
		marker(surface, 1, R.drawable.icon_markto, 39.9087, 116.3975);
		// The map opens centred on the destination.
		centre(mv, 39.9087, 116.3975);
		assertEquals(View.VISIBLE, shown(m, R.id.llordermap_driver_top_rl));
		assertEquals("张师傅", text(m, R.id.llordermap_driver_top_name_tv));
		assertEquals("4.5", text(m, R.id.llordermap_evaluate_tv));

		// pushType 2 is a location update for the driver with this phone; it adds a car marker as
		// the third child and recentres the map on it.
		push("{\"pushType\":2,\"orderId\":" + id + ",\"driverTel\":\"" + TEL + "\",\"driverLat\":31.24,\"driverLng\":121.49}");
		assertEquals(3, surface.getChildCount());
		marker(surface, 2, R.drawable.icon_markcar, 31.24, 121.49);
		centre(mv, 31.24, 121.49);
		// Tapping the start marker recentres the map on the start point once the looper has
		// drained.
		surface.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		centre(mv, 31.2319, 121.4754);

		// pushType 0 with orderType 2 replaces the driver panel's details, shows the start-work
		// dialog and recentres the map on the pushed driver position.
		push("{\"pushType\":0,\"orderId\":" + id + ",\"orderType\":2,\"driverTel\":\"" + TEL + "\",\"driverName\":\"赵师傅\","
				+ "\"carType\":\"中货车\",\"carNumber\":\"沪D00001\",\"star\":3.5,\"driverLat\":31.25,\"driverLng\":121.5}");
		assertEquals("赵师傅", text(m, R.id.llordermap_driver_top_name_tv));
		assertEquals("沪D00001", text(m, R.id.llordermap_driver_top_carnumber_tv));
		assertEquals(app.getString(R.string.llordermap_dialog_startwork_message_text), dialogText());
		centre(mv, 31.25, 121.5);

		// pushType 1 shows the end-work dialog, and that dialog's button both dismisses it and
		// finishes the map screen.
		push("{\"pushType\":1,\"orderId\":" + id + ",\"driverTel\":\"" + TEL + "\"}");
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.llordermap_dialog_endwork_message_text), dialogText());
		assertFalse(m.isFinishing());
		end.findViewById(R.id.lldialog_bt).performClick();
		assertFalse(end.isShowing());
		assertTrue(m.isFinishing());
	}

	/** Pushed messages: type 2 caches the location; types 0 and 1 reload the open detail and post notifications. */
	@Test
	public void pushMessagesCacheRefreshAndNotify() {
		MessageReceiver.map_location.clear();
		int id = order();
		LLOrderDetailActivity d = detail(id, "已下单(等待司机接单)");
		String location = "{\"pushType\":2,\"orderId\":" + id + ",\"driverTel\":\"" + TEL + "\",\"driverLat\":31.24,\"driverLng\":121.49}";
		// A type 2 push is only cached, as its raw JSON keyed by the driver's phone, and it posts
		// no notification.
		push(location);
		assertEquals(location, MessageReceiver.map_location.get(TEL));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		ShipperBackend.driverAccepts(id, TEL);
		// The server state is advanced before each push, so the reload that the push triggers
		// finds the new state.
		push("{\"pushType\":0,\"orderId\":" + id + ",\"orderType\":2,\"driverTel\":\"" + TEL + "\",\"driverName\":\"张师傅\"}");
		waitFor(() -> "司机已接单".equals(text(d, R.id.llorderdetail_state_tv)));
		ShipperBackend.driverDelivers(id);
		push("{\"pushType\":1,\"orderId\":" + id + ",\"driverTel\":\"" + TEL + "\"}");
		waitFor(() -> "已送达(待评价)".equals(text(d, R.id.llorderdetail_state_tv)));
		List<String> texts = new ArrayList<>();
		// Both notifications carry the same title, and their texts must come in the order start
		// work, then end work.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertEquals("运货主", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		assertEquals(Arrays.asList(app.getString(R.string.llpush_recive_startwork_text),
				app.getString(R.string.llpush_recive_endwork_text)), texts);
	}

	/** Push register results go to the live screen (welcome, login, register); an unregister result → UserInfoReceiver. */
	@Test
	public void pushFeedbackIsRoutedToTheLiveScreen() {
		List<String> seen = new ArrayList<>();
		// Records every watched action in the order it arrives.
		BroadcastReceiver spy = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getAction());
			}
		};
		IntentFilter filter = new IntentFilter();
		// Action names are spelled exactly as the app's receivers use them, including the
		// differing case of the error suffixes.
		for (String a : new String[] {"WelcomeReceiver", "WelcomeReceiver_error", "LoginReceiver", "LoginReceiver_Error",
				"RegiserReceiver", "RegiserReceiver_Error", "UserInfoReceiver", "UserInfoReceiver_Error"}) {
			filter.addAction(a);
		}
		app.registerReceiver(spy, filter);
		LLWelcomeActivity w = open(LLWelcomeActivity.class);
		// While the welcome screen is live, a register result reaches WelcomeReceiver only.
		feedback("register", 0);
		assertEquals(Arrays.asList("WelcomeReceiver"), seen);
		// Destroying the welcome screen stops it from taking later results.
		destroy(w);

		LLLoginActivity login = open(LLLoginActivity.class);
		((EditText) login.findViewById(R.id.lllogin_username_et)).setText(USER);
		((EditText) login.findViewById(R.id.lllogin_password_et)).setText("secret1");
		login.findViewById(R.id.lllogin_login_bt).performClick();
		// The test sends no push result here, yet by the time the failed-login toast shows, one
		// LoginReceiver broadcast has arrived.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("WelcomeReceiver", "LoginReceiver"), seen);

		open(LLRegisterActivity.class);
		// With the register screen open, a register result goes to RegiserReceiver, while an
		// unregister result goes to UserInfoReceiver.
		feedback("register", 0);
		feedback("unregister", 0);
		assertEquals(Arrays.asList("WelcomeReceiver", "LoginReceiver", "RegiserReceiver", "UserInfoReceiver"), seen);
		// Unregistered so that the spy does not outlive the test.
		app.unregisterReceiver(spy);
	}
}
