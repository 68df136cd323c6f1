/*
 * Checks the goods, cars and records lists against ShipperBackend. publish places orders through
 * the app's own HTTP client. Each list is a PullToRefreshListView whose inner ListView holds 10
 * rows per page in these tests. scrollToEnd makes the list load the next page, and pullDown
 * reloads from the first page. LLUtilPage is also tested on its own for how it stages pages. The
 * last test changes the static base_url to force a 404.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.ShipperBackend;

import com.solmetia.shipper.activity.LLCarsListActivity;
import com.solmetia.shipper.activity.LLChangeCityActivity;
import com.solmetia.shipper.activity.LLGoodsListActivity;
import com.solmetia.shipper.activity.LLOrderDetailActivity;
import com.solmetia.shipper.activity.LLRecordListActivity;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCityMessageDTOResponse;
import com.solmetia.shipper.utils.LLUtilPage;
import com.solmetia.shipper.widget.PullToRefreshListView;
import com.welrenia.android.freight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Goods list, cars list, records, and the paging rules they share. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ShipperTestBase {
	private static final String USER = "13800138000";

	/** Publishes an order for the user through the app's HTTP client, as the booking screen does. */
	private static void publish(String user, String city, String from, String to) {
		// The JSON is built by joining strings, so the values passed in must not contain quotes.
		new LLHttpUtils().myPost(RuntimeEnvironment.getApplication(), LLLoadingShipper.base_url + "nowpublish/submit",
				"{\"carTypeId\":1,\"goodsTypeId\":1,\"userAccount\":\"" + user + "\",\"userName\":\"王五\",\"fromAddr\":\""
						+ from + "\",\"area\":\"" + city + "\",\"toAddr\":\"" + to + "\",\"totalMoney\":\"100\",\"remark\":\"轻放\","
						+ "\"pubType\":\"atOnce\",\"publishTime\":\"\"}");
	}

	private static ListView list(Activity a, int id) {
		// Returns the inner ListView, whose adapter also counts the footer views.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// The load-more footer is subtracted so that only data rows are counted.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row: the list loads its next page. */
	private static void scrollToEnd(ListView lv) {
		// Selecting the last data row brings the list's end into view.
		lv.setSelection(rows(lv) - 1);
		waitFor(() -> true);
	}

	/**
	 * A pull starts only from the top, so the list is scrolled to row 0 first. The drag then runs
	 * from y 100 to y 700 in 20-pixel steps.
	 */
	private static void pullDown(Activity a, int id) {
		ListView lv = list(a, id);
		lv.setSelection(0);
		waitFor(() -> true);
		PullToRefreshListView ptr = a.findViewById(id);
		long t0 = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static String footerText(ListView lv) {
		// The adapter's last item is the footer. The loop goes down through last children while
		// they are visible and returns an empty string if any level is hidden.
		View v = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		while (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
		}
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	private static void assertDials(Activity a) {
		// Dialling uses ACTION_CALL with a tel: URI for the service number.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + a.getString(R.string.llmain_service_tel_text), call.getDataString());
	}

	/** Goods pages, pull-down reload, start city from the picker, service line. */
	@Test
	public void goodsListPagesReloadsFiltersByPickedCityAndDials() {
		loggedIn(USER, "王五");
		// Orders 1 to 10 start in one city and 11 to 12 in another. The list shows the newest
		// first, so row 0 is order 12 and, after the second page, row 11 is order 1.
		for (int i = 1; i <= 12; i++) {
			publish(USER, i <= 10 ? "上海市" : "北京市", (i <= 10 ? "上海市" : "北京市") + "货" + i, "杭州市收" + i);
		}
		LLGoodsListActivity goods = open(LLGoodsListActivity.class);
		ListView lv = list(goods, R.id.llgoodslist_lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals(goods.getString(R.string.llgoodslist_default_add),
				text(goods, R.id.llgoodslist_startadd_tv));
		assertEquals("北京市货12", text(lv, 0, R.id.llgoodslist_item_start_add_tv));
		assertEquals("杭州市收12", text(lv, 0, R.id.llgoodslist_item_end_add_tv));
		assertEquals(goods.getString(R.string.llgoodslist_item_note_title_text) + "轻放", text(lv, 0, R.id.llgoodslist_item_note_tv));
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals("上海市货1", text(lv, 11, R.id.llgoodslist_item_start_add_tv));

		publish(USER, "上海市", "上海市货13", "杭州市收13");
		// A pull-down reloads only the first page, so 10 rows return, with the new order on top.
		pullDown(goods, R.id.llgoodslist_lv);
		waitFor(() -> rows(lv) == 10 && text(lv, 0, R.id.llgoodslist_item_start_add_tv).equals("上海市货13"));

		goods.findViewById(R.id.llgoodslist_startadd_tv).performClick();
		Intent pick = shadowOf(goods).peekNextStartedActivity();
		// The start-city row opens the picker with type 0.
		assertEquals(0, pick.getIntExtra("type", -1));
		LLChangeCityActivity picker = follow(goods, LLChangeCityActivity.class);
		ListView cities = picker.findViewById(R.id.lv_city);
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 12);
		// Row 6 is the city checked in CityPickerTest, which then shows without 市.
		cities.performItemClick(cities.getAdapter().getView(6, null, cities), 6, 6);
		assertTrue(picker.isFinishing());
		shadowOf(goods).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("上海", text(goods, R.id.llgoodslist_startadd_tv));
		// The chosen city has 11 orders: 13 and then 10 down to 1. The first page runs from 13 to
		// 2, so row 9 is order 2, and the next page adds order 1 for 11 rows.
		waitFor(() -> rows(lv) == 10 && text(lv, 9, R.id.llgoodslist_item_start_add_tv).equals("上海市货2"));
		for (int i = 0; i < 10; i++) {
			assertTrue(text(lv, i, R.id.llgoodslist_item_start_add_tv).startsWith("上海市"));
		}
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 11);

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(goods.getString(R.string.llgoodslist_item_service_tel_title_text) + goods.getString(R.string.llmain_service_tel_text),
				((TextView) row.findViewById(R.id.llgoodslist_item_service_tel_tv)).getText().toString());
		row.findViewById(R.id.llgoodslist_item_service_tel_ll).performClick();
		assertDials(goods);
	}

	/** Cars first page with masked phones, scroll appends the last two, phone icon dials. */
	@Test
	public void carsListShowsMaskedRowsAppendsLastPageAndDials() {
		LLCarsListActivity cars = open(LLCarsListActivity.class);
		ListView lv = list(cars, R.id.llcarslist_lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals(cars.getString(R.string.llcarslist_title_text),
				text(cars, R.id.lltop_center_title_tv));
		assertEquals("张师傅", text(lv, 0, R.id.llcarslist_item_driver_name_tv));
		assertEquals("1390000****", text(lv, 0, R.id.llcarslist_item_driver_tel_tv));
		assertEquals("沪A12345", text(lv, 0, R.id.llcarslist_item_car_number_tv));
		assertEquals("小面包车", text(lv, 0, R.id.llcarslist_item_car_type_tv));
		assertEquals("4.5", text(lv, 0, R.id.llcarslist_item_evaluate_tv));
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals("1390000****", text(lv, 11, R.id.llcarslist_item_driver_tel_tv));
		lv.getAdapter().getView(11, null, lv).findViewById(R.id.llcarslist_item_phone_iv).performClick();
		assertDials(cars);
	}

	/** Records newest first with state texts, paging, detail, broadcast and detail-result reloads. */
	@Test
	public void recordsShowStatesPageOpenDetailAndReload() {
		// Two accounts are signed in, and the second one is current. Order 5 belongs to the other
		// account, so the records list has 11 rows.
		loggedIn("13700137000", "赵六");
		loggedIn(USER, "王五");
		for (int i = 1; i <= 12; i++) {
			publish(i == 5 ? "13700137000" : USER, "上海市", "上海市货" + i, "杭州市收" + i);
		}
		// Accepting order 12 changes its state, so row 0 shows the accepted text while row 1 still
		// shows the placed state.
		ShipperBackend.driverAccepts(12, "13900000001");
		LLRecordListActivity records = open(LLRecordListActivity.class);
		ListView lv = list(records, R.id.llrecordlist_lv);
		waitFor(() -> rows(lv) == 10);
		assertEquals("上海市货12", text(lv, 0, R.id.llrecordlist_item_start_add_tv));
		assertEquals(records.getString(R.string.order_state_against_order_text), text(lv, 0, R.id.llrecordlist_item_state_tv));
		assertEquals(records.getString(R.string.order_state_make_order_text), text(lv, 1, R.id.llrecordlist_item_state_tv));
		assertEquals(records.getString(R.string.llrecordlist_item_price_unit_text) + "100", text(lv, 0, R.id.llrecordlist_item_price_tv));
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 11);
		assertEquals("上海市货1", text(lv, 10, R.id.llrecordlist_item_start_add_tv));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(LLOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Rows run from newest to oldest, so row 1 is order 11.
		assertEquals(11, detail.getIntExtra("orderId", -1));

		publish(USER, "上海市", "上海市货13", "杭州市收13");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LLRecordListActivity.RecordListReceiver.ACTION));
		// The list is still at its last row, so the reloaded first page may at once load the next: wait for the new top row.
		waitFor(() -> text(lv, 0, R.id.llrecordlist_item_start_add_tv).equals("上海市货13"));
		ShipperBackend.driverAccepts(13, "13900000002");
		// Any result from the detail screen reloads the list, which then shows order 13's new
		// state.
		shadowOf(records).receiveResult(detail, 1, null);
		waitFor(() -> text(lv, 0, R.id.llrecordlist_item_state_tv).equals(records.getString(R.string.order_state_against_order_text)));
	}

	/** Paging rule: pages are staged until skipSuccess; a pull-down starts again from page 0. */
	@Test
	public void pagesAreStagedUntilSuccessAndRefreshStartsAgainAtFirstPage() {
		LLUtilPage page = new LLUtilPage();
		// getNextPage stages current + 1 and leaves the current page unchanged.
		assertEquals(1, page.getNextPage());
		assertEquals(0, page.getCurrentPage());
		page.skipSuccess();
		assertEquals(1, page.getCurrentPage());
		assertEquals(2, page.getNextPage());
		// getFirstPage replaces the staged page 2 with 0, so the next skipSuccess sets the current
		// page to 0.
		assertEquals(0, page.getFirstPage());
		assertEquals(1, page.getCurrentPage());
		page.skipSuccess();
		assertEquals(0, page.getCurrentPage());

		LLCarsListActivity cars = open(LLCarsListActivity.class);
		ListView lv = list(cars, R.id.llcarslist_lv);
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		// After the reload, paging starts again from the second page, so 12 rows appear instead of
		// the 14 that would come from continuing or repeating pages.
		pullDown(cars, R.id.llcarslist_lv);
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals("张师傅", text(lv, 0, R.id.llcarslist_item_driver_name_tv));
	}

	/** Server answers: no goods (600) empties and locks the list until a chosen city's page loads; the last page (pageYes 0) stops scroll loading; any other answer (a 404) shows its error and ends the pull. */
	@Test
	public void noGoodsLocksTheListUntilAChosenCityLoadsAndLastPageStopsLoading() {
		LLGoodsListActivity goods = open(LLGoodsListActivity.class);
		PullToRefreshListView ptr = goods.findViewById(R.id.llgoodslist_lv);
		ListView lv = ptr.getRefreshableView();
		// With no goods, the list shows neither rows nor a footer.
		waitFor(() -> "暂无货源信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(lv));
		assertEquals(0, lv.getFooterViewsCount());
		pullDown(goods, R.id.llgoodslist_lv);
		// While the list is locked, the pull gesture never enters refreshing.
		assertFalse(ptr.isPullRefreshing());

		loggedIn(USER, "王五");
		for (int i = 1; i <= 12; i++) {
			publish(USER, "上海市", "上海市货" + i, "杭州市收" + i);
		}
		ShadowToast.reset();
		goods.findViewById(R.id.llgoodslist_startadd_tv).performClick();
		LLCityMessageDTOResponse city = new LLCityMessageDTOResponse();
		city.setCityName("上海");
		// A city object with only a name set is enough to lift the lock and load that city's page.
		shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), 1,
				new Intent().putExtra("LLCityMessageDTOResponse", city));
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals(goods.getString(R.string.pull_to_refresh_footer_no_more_data), footerText(lv));
		// A second scroll after the last page must not add rows or raise a toast.
		scrollToEnd(lv);
		assertEquals(goods.getString(R.string.pull_to_refresh_footer_no_more_data), footerText(lv));
		waitFor(() -> true);
		assertEquals(12, rows(lv));
		assertNull(ShadowToast.getTextOfLatestToast());
		pullDown(goods, R.id.llgoodslist_lv);
		waitFor(() -> rows(lv) == 10);

		LLLoadingShipper.base_url = ShipperBackend.baseUrl() + "missing/";
		pullDown(goods, R.id.llgoodslist_lv);
		// On a 404, the error toast appears, the pull ends and the rows are cleared.
		waitFor(() -> (goods.getString(R.string.network_error_code_text) + 404).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr.isPullRefreshing());
		assertEquals(0, rows(lv));
	}
}
