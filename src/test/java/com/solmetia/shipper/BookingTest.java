/*
 * Drives the car-booking screens under Robolectric the way a user would, then checks both the
 * screen texts and the order that ShipperBackend stored. Each step is a helper built on the one
 * before: useCar opens the screen and waits for its loading dialog to close, pickType and choose
 * fill the type and address rows, pickTime moves the date wheels, and submit sends the form and
 * returns the order id that ShipperBackend.order reads back. LLLoadingShipper.base_url is static,
 * so the last test changes it to force HTTP failures.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.ShipperBackend;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.solmetia.shipper.activity.LLLoginActivity;
import com.solmetia.shipper.activity.LLOrderDetailActivity;
import com.solmetia.shipper.activity.LLUseCarActivity;
import com.solmetia.shipper.activity.LLUseCarChooseAddActivity;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLUseCarChooseAddEntity;
import com.solmetia.shipper.widget.datepicker.wheelview.WheelView;
import com.solmetia.shipper.widget.pop.ListPop;
import com.welrenia.android.freight.R;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Use car / book a car, the address chooser, the booking day count and myPost's error answers. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ShipperTestBase {
	/**
	 * Account that every logged-in test signs in with, and that is later checked as userAccount on
	 * the stored order.
	 */
	private static final String USER = "13800138000";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs the tasks queued on the paused main looper, so work posted by a click has run before
	 * the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen comes back to the front (the system calls onResume). */
	private static void resume(Activity a) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(a);
	}

	/**
	 * Type 0 is use-now and type 1 is booking, as the tests show by the title and the time row.
	 * The wait lets the screen's first request finish. The 404 test shows that this request is
	 * what fills the car-type list the dialogs depend on.
	 */
	private LLUseCarActivity useCar(int type) {
		LLUseCarActivity car = open(LLUseCarActivity.class, new Intent(app, LLUseCarActivity.class).putExtra("type", type));
		waitFor(() -> !LLLoadingShipper.mProgressDialog.isShowing());
		return car;
	}

	/** Opens the row's list dialog (checking its size) and taps row i; returns the row's text. */
	private static String pickType(LLUseCarActivity car, int row, int tv, int count, int i) {
		// A click on the row opens an AlertDialog, which ShadowAlertDialog records as its latest
		// dialog.
		car.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.findViewById(R.id.lldialog_lv);
		// The expected count shows the list was filled from the server's data: 5 car types and 6
		// goods types in these tests.
		assertEquals(count, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// A tapped row must dismiss the dialog and write its text into the row's TextView.
		assertFalse(d.isShowing());
		return text(car, tv);
	}

	/** Start (type 1) or end (type 2) row: taps nearby place i in the real chooser and hands its result back. */
	private LLUseCarChooseAddEntity choose(LLUseCarActivity car, int type, int i) {
		// Type 1 selects the start row and any other value selects the end row.
		car.findViewById(type == 1 ? R.id.llusecar_startadd_rl : R.id.llusecar_endadd_rl).performClick();
		// peek reads the request without removing it, and its type extra must match the row that
		// was tapped.
		Intent request = shadowOf(car).peekNextStartedActivityForResult().intent;
		assertEquals(type, request.getIntExtra("type", 0));
		LLUseCarChooseAddActivity chooser = follow(car, LLUseCarChooseAddActivity.class);
		ListView lv = chooser.findViewById(R.id.llusecarchooseadd_lv);
		// The nearby-place list fills asynchronously, so tapping before it has rows would fail.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		assertTrue(chooser.isFinishing());
		// The chooser uses the type as its result code, so 1 means start and 2 means end; the same
		// code is fed back below.
		assertEquals(type, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		shadowOf(car).receiveResult(request, type, result);
		// receiveResult only calls onActivityResult, so onResume is called by hand to match a real
		// return to the screen.
		resume(car);
		return (LLUseCarChooseAddEntity) result.getSerializableExtra("LLUseCarChooseAddEntity");
	}

	/** Upward drag by n items (negative: downward). */
	private static void drag(WheelView w, int n) {
		// Treats the wheel as seven visible items, so one step is a seventh of its height. For
		// example, a height of 350 gives steps of 50, so n = 2 moves the finger from y 150 to y
		// 50.
		int itemHeight = w.getHeight() / 7;
		// A zero height means the view has no layout yet, and the drag would then move nothing
		// without any error.
		assertTrue(itemHeight > 0);
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 150 - n * itemHeight, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 150 - n * itemHeight, 0));
	}

	/** Taps the time row; returns the picker popup it shows. */
	private PopupWindow openPicker(LLUseCarActivity car) {
		// The picker popup is posted rather than shown at once, so the looper is idled before
		// reading the latest popup.
		car.findViewById(R.id.llusercar_time_ll).performClick();
		idle();
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Opens the time picker, moves the month then year wheel, the day wheel to its last day, confirms; returns the shown time. */
	private String pickTime(LLUseCarActivity car, int years, int months) {
		View p = openPicker(car).getContentView();
		WheelView day = p.findViewById(R.id.day);
		drag(p.findViewById(R.id.month), months);
		drag(p.findViewById(R.id.year), years);
		// Drags down one item past the first. The test relies on this landing on the month's last
		// day; for example, at item 4 the drag is 5 items down.
		drag(day, -day.getCurrentItem() - 1);
		p.findViewById(R.id.llusecar_setdatetime_bt).performClick();
		return text(car, R.id.llusecar_datetime_tv);
	}

	/** Submits with the money given; returns the order id of the detail screen started. */
	private static int submit(LLUseCarActivity car) {
		((EditText) car.findViewById(R.id.llusecar_money_et)).setText("300");
		// The order is taken as placed only once the success toast appears. The screen must then
		// finish and start the detail screen.
		car.findViewById(R.id.llusecar_next_bt).performClick();
		waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(car.isFinishing());
		Intent next = shadowOf(car).getNextStartedActivity();
		assertEquals(LLOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The order id comes from the detail intent; 0 means the extra was missing.
		return next.getIntExtra("orderId", 0);
	}

	/** Use a car now: type lists, dialogs, both ends from the chooser, estimate by the server's formula, submit. */
	@Test
	public void useCarNowEstimatesAndSubmits() {
		loggedIn(USER, "王五");
		LLUseCarActivity car = useCar(0);
		// Use-now has no booking time, so the time row is hidden.
		assertEquals(View.GONE, car.findViewById(R.id.llusercar_time_ll).getVisibility());
		// Row 2 of the 5 car types becomes carTypeId 3, and goods row 1 becomes goodsTypeId 2, as
		// the stored order shows below: ids are row index plus 1.
		assertEquals("小货车", pickType(car, R.id.llusecar_cartype_rl, R.id.llusecar_cartype_tv, 5, 2));
		assertEquals("家具家电", pickType(car, R.id.llusecar_goodstype_rl, R.id.llusecar_goodstype_tv, 6, 1));
		// Place 0 as the start and place 4 as the end, so the two ends differ.
		LLUseCarChooseAddEntity from = choose(car, 1, 0), to = choose(car, 2, 4);
		assertEquals("上海市人民广场", text(car, R.id.llusecar_startadd_tv));
		assertEquals(to.getAddress(), text(car, R.id.llusecar_endadd_tv));
		car.findViewById(R.id.llusecar_calculate_bt).performClick();
		waitFor(() -> car.findViewById(R.id.llusecar_price_ll).getVisibility() == View.VISIBLE);
		// The test computes the expected distance with the backend's own formula. The price is 60
		// plus 4 per km, so a distance of 2.5 gives 70.00.
		double d = ShipperBackend.km(from.getLon(), from.getLat(), to.getLon(), to.getLat());
		// A non-trivial distance makes the per-km part of the total actually count.
		assertTrue(d > 0.5);
		// Locale.ROOT keeps a dot as the decimal separator, whatever the JVM's default locale.
		assertEquals(String.format(Locale.ROOT, "%.2f公里", d), text(car, R.id.llprice_detail_longaddr_tv));
		assertEquals("60.00元(起步价)", text(car, R.id.llprice_detail_fromprice_tv));
		assertEquals("4.00元/公里", text(car, R.id.llprice_detail_kilprice_tv));
		assertEquals(String.format(Locale.ROOT, "%.2f元", 60 + 4 * d), text(car, R.id.llprice_detail_totalprice_tv));
		JsonObject o = ShipperBackend.order(submit(car));
		assertEquals("上海市人民广场", o.get("fromAddr").getAsString());
		assertEquals(to.getAddress(), o.get("toAddr").getAsString());
		assertEquals("上海市", o.get("area").getAsString());
		// The stored coordinates put latitude in fromAddry and longitude in fromAddrx.
		assertEquals(31.2319, o.get("fromAddry").getAsDouble(), 1e-9);
		assertEquals(121.4754, o.get("fromAddrx").getAsDouble(), 1e-9);
		assertEquals(3, o.get("carTypeId").getAsInt());
		assertEquals(2, o.get("goodsTypeId").getAsInt());
		// The amount typed in submit is sent as a string.
		assertEquals("300", o.get("orderPrice").getAsString());
		// Use-now orders are stored as atOnce, and booked ones as subscribe, as the next test
		// shows.
		assertEquals("atOnce", o.get("pubType").getAsString());
		assertEquals(USER, o.get("userAccount").getAsString());
		assertEquals(1, o.get("orderType").getAsInt());
	}

	/** Book a car (type 1): logged out next → login; the picked time is the order's time on the server. */
	@Test
	public void bookCarSendsPickedTime() {
		LLUseCarActivity car = useCar(1);
		assertEquals("预约用车", text(car, R.id.lltop_center_title_tv));
		assertEquals(View.VISIBLE, car.findViewById(R.id.llusercar_time_ll).getVisibility());
		// While logged out, next starts the login screen instead of submitting.
		car.findViewById(R.id.llusecar_next_bt).performClick();
		assertEquals(LLLoginActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
		resume(car);
		loggedIn(USER, "王五");
		// Moves the year wheel up by one and leaves the month unchanged. The regex then checks
		// that the text holds next year in yyyy-MM-dd HH:mm form.
		String time = pickTime(car, 1, 0);
		assertTrue(time, time.matches((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		pickType(car, R.id.llusecar_cartype_rl, R.id.llusecar_cartype_tv, 5, 0);
		pickType(car, R.id.llusecar_goodstype_rl, R.id.llusecar_goodstype_tv, 6, 0);
		choose(car, 1, 0);
		choose(car, 2, 1);
		JsonObject o = ShipperBackend.order(submit(car));
		// The server stores the shown time text exactly as displayed.
		assertEquals(time, o.get("orderTime").getAsString());
		assertEquals("subscribe", o.get("pubType").getAsString());
	}

	/** The address chooser locates, centres the map, lists nearby places; a suggestion in the city is searched and returned. */
	@Test
	public void addressChooserLocatesAndReturnsSuggestion() throws Exception {
		// Type 2 opens the chooser for the end address.
		LLUseCarChooseAddActivity c = open(LLUseCarChooseAddActivity.class,
				new Intent(app, LLUseCarChooseAddActivity.class).putExtra("type", 2));
		ListView lv = c.findViewById(R.id.llusecarchooseadd_lv);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// The located city is shown without the trailing 市.
		assertEquals("上海", text(c, R.id.llusecarchooseadd_localadd_tv));
		// Once located, the map is centred on the fixed point checked below.
		LatLng centre = ((MapView) c.findViewById(R.id.llordermap_mp)).getMap().getMapStatus().target;
		assertEquals(31.2304, centre.latitude, 1e-9);
		assertEquals(121.4737, centre.longitude, 1e-9);
		assertEquals("人民广场", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.llusecar_dialog_list_item_tv)).getText().toString());
		((TextView) c.findViewById(R.id.llusecarchooseadd_searchkey_atv)).setText("站");
		Field f = LLUseCarChooseAddActivity.class.getDeclaredField("listPop");
		f.setAccessible(true);
		ListPop pop = (ListPop) f.get(c);
		waitFor(pop::isShowing);
		ListView sl = (ListView) pop.getContentView();
		assertEquals(2, sl.getAdapter().getCount());
		assertEquals("上海火车站", sl.getAdapter().getItem(0));
		assertEquals("上海虹桥站", sl.getAdapter().getItem(1));
		// Choosing a suggestion searches it, and the chooser then finishes.
		sl.performItemClick(sl.getAdapter().getView(1, null, sl), 1, 1);
		waitFor(c::isFinishing);
		assertEquals(2, shadowOf(c).getResultCode());
		LLUseCarChooseAddEntity e = (LLUseCarChooseAddEntity) shadowOf(c).getResultIntent()
				.getSerializableExtra("LLUseCarChooseAddEntity");
		// The returned address is the city followed by the suggestion text.
		assertEquals("上海市上海虹桥站", e.getAddress());
		assertEquals("上海市", e.getCity());
		assertEquals(31.1945, e.getLat(), 1e-9);
		assertEquals(121.3207, e.getLon(), 1e-9);
	}

	/** getDay through the booking picker: leap February 29, February 28, 31- and 30-day months. */
	@Test
	public void bookingDayCountFollowsYearAndMonth() {
		LLUseCarActivity car = useCar(1);
		Calendar now = Calendar.getInstance();
		// leap is the first year from now that is divisible by 4. If year % 4 is 1 the offset is
		// (4 - 1) % 4 = 3; if it is 0 the offset is 0.
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH), leap = year + (4 - year % 4) % 4;
		// Calendar months start at 0, so February is item 1, and the wheel wraps around. For
		// example, in month 5 the drag is (13 - 5) % 12 = 8 items up, reaching 13, which wraps to
		// 1.
		assertTrue(pickTime(car, leap - year, (13 - month) % 12).startsWith(leap + "-02-29 "));
		assertTrue(pickTime(car, leap + 1 - year, (13 - month) % 12).startsWith((leap + 1) + "-02-28 "));
		// Offsets 14 and 15 land on March (31 days) and April (30 days) in the same way.
		assertTrue(pickTime(car, 0, (14 - month) % 12).startsWith(year + "-03-31 "));
		assertTrue(pickTime(car, 0, (15 - month) % 12).startsWith(year + "-04-30 "));
	}

	/** Booking wheels: confirming unmoved keeps the shown time; hour and minute reach 00; a tap outside closes the picker and the row opens it again. */
	@Test
	public void bookingWheelsReachZeroAndAnOutsideTapClosesThePicker() {
		LLUseCarActivity car = useCar(1);
		String now = text(car, R.id.llusecar_datetime_tv);
		// Confirming with no wheel moved must leave the shown time unchanged.
		openPicker(car).getContentView().findViewById(R.id.llusecar_setdatetime_bt).performClick();
		assertEquals(now, text(car, R.id.llusecar_datetime_tv));
		View p = openPicker(car).getContentView();
		// The wheels with ids min and sec hold the hour and the minute.
		WheelView hour = p.findViewById(R.id.min), minute = p.findViewById(R.id.sec);
		// Dragging down by the current index brings each wheel to item 0, which is shown as 00.
		drag(hour, -hour.getCurrentItem());
		drag(minute, -minute.getCurrentItem());
		p.findViewById(R.id.llusecar_setdatetime_bt).performClick();
		assertTrue(text(car, R.id.llusecar_datetime_tv).endsWith(" 00:00"));

		PopupWindow picker = openPicker(car);
		long t = SystemClock.uptimeMillis();
		// A press at y -10 lies above the popup's content, so it counts as outside and closes the
		// picker.
		picker.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, -10, 0));
		assertFalse(picker.isShowing());
		PopupWindow again = openPicker(car);
		// Each opening builds a new popup.
		assertNotSame(picker, again);
		assertTrue(again.isShowing());
	}

	/** The address chooser without network at start: no location, and a pan of the map still lists the places around its centre. */
	@Test
	public void addressChooserWithoutNetworkListsPlacesWhenTheMapIsPanned() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the chooser starts without a location.
		shadowOf(cm).setActiveNetworkInfo(null);
		LLUseCarChooseAddActivity c = open(LLUseCarChooseAddActivity.class,
				new Intent(app, LLUseCarChooseAddActivity.class).putExtra("type", 1));
		assertEquals(app.getString(R.string.network_error_no_network_text), ShadowToast.getTextOfLatestToast());
		((MapView) c.findViewById(R.id.llordermap_mp)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2304, 121.4737)));
		ListView lv = c.findViewById(R.id.llusecarchooseadd_lv);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals("人民广场", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.llusecar_dialog_list_item_tv)).getText().toString());
	}

	/** LLHttpUtils.myPost errors on the booking screen: a 404 answer → code text; a closed port → io text. */
	@Test
	public void httpErrorsReachTheBookingScreen() throws Exception {
		// Every request goes to a path the backend does not serve, so each one gets a 404 and the
		// toast shows the code text followed by 404.
		LLLoadingShipper.base_url = ShipperBackend.baseUrl() + "missing/";
		LLUseCarActivity car = useCar(0);
		waitFor(() -> (app.getString(R.string.network_error_code_text) + 404).equals(ShadowToast.getTextOfLatestToast()));
		car.findViewById(R.id.llusecar_cartype_rl).performClick();
		// The car-type list never loaded, so tapping the row shows an error toast instead of a
		// dialog.
		assertEquals(app.getString(R.string.llusecar_cartype_error_text), ShadowToast.getTextOfLatestToast());
		int port;
		// Port 0 lets the system choose a free loopback port. The socket closes at the end of the
		// try block, so nothing listens there and requests fail with an I/O error.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		LLLoadingShipper.base_url = "http://127.0.0.1:" + port + "/v1/index.php/";
		useCar(0);
		waitFor(() -> app.getString(R.string.network_error_io_text).equals(ShadowToast.getTextOfLatestToast()));
	}
}
