/*
 * Checks the city picker: it is opened with a type extra, the test waits for its list to reach an
 * expected row count, then it checks the located city, the letter headers, the side bar, the
 * search and the city returned as the result. The second test points the stub.places system
 * property at a file with no places, so the first location fails and the picker has to retry.
 */
package com.solmetia.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetia.shipper.activity.LLChangeCityActivity;
import com.solmetia.shipper.entity.LLCityMessageDTOResponse;
import com.solmetia.shipper.widget.LLSidebar;
import com.welrenia.android.freight.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city picker and the city list grouping it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest extends ShipperTestBase {

	/**
	 * The adapter is set asynchronously, so the wait checks that it exists before counting its
	 * rows.
	 */
	private LLChangeCityActivity openPicker(int type, int rows) {
		LLChangeCityActivity picker = open(LLChangeCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LLChangeCityActivity.class).putExtra("type", type));
		ListView lv = picker.findViewById(R.id.lv_city);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return picker;
	}

	/**
	 * Renders a new row view from the adapter, with no view to reuse, so the result does not
	 * depend on which rows are on screen.
	 */
	private static TextView cell(ListView lv, int row, int id) {
		return lv.getAdapter().getView(row, null, lv).findViewById(id);
	}

	private static String names(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(cell(lv, i, R.id.tv_name).getText()).append(' ');
		}
		// trim drops the space after the last name.
		return s.toString().trim();
	}

	/**
	 * The chosen city comes back as a serializable extra, together with the result code that shows
	 * which row asked for it.
	 */
	private static void assertReturned(Activity picker, int code, String id, String name) {
		assertTrue(picker.isFinishing());
		assertEquals(code, shadowOf(picker).getResultCode());
		LLCityMessageDTOResponse city = (LLCityMessageDTOResponse) shadowOf(picker).getResultIntent()
				.getSerializableExtra("LLCityMessageDTOResponse");
		assertEquals(id, city.getCityId());
		assertEquals(name, city.getCityName());
	}

	/** Located city without 市, grouped list, side bar jump, search, results 1 and 2. */
	@Test
	public void pickerLocatesGroupsJumpsSearchesAndReturnsCity() {
		// Type 0 returns result code 1 and type 1 returns code 2, as the two returns below show.
		LLChangeCityActivity picker = openPicker(0, 12);
		ListView lv = picker.findViewById(R.id.lv_city);
		assertEquals("上海", text(picker, R.id.llchangecity_localadd_tv));
		assertEquals("北京 成都 重庆 广州 杭州 南京 上海 深圳 苏州 天津 武汉 西安", names(lv));
		// Row 1 is the first city under C and shows its header; row 2 shares that letter, so its
		// header is hidden.
		assertEquals("C", cell(lv, 1, R.id.header).getText().toString());
		assertEquals(View.VISIBLE, cell(lv, 1, R.id.header).getVisibility());
		assertEquals(View.GONE, cell(lv, 2, R.id.header).getVisibility());

		LLSidebar bar = picker.findViewById(R.id.sidebar);
		// Assumes 26 equal letter slots and presses the middle of the S slot: ('S' - 'A' + 0.5) =
		// 18.5, which is 18.5/26 of the bar's height.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f,
				("S".charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26f, 0));
		waitFor(() -> true);
		// Row 6 is the first city under S, in the order checked above.
		assertEquals(6, lv.getSelectedItemPosition());

		// Tapping the located city returns it with id "0".
		picker.findViewById(R.id.llchangecity_localadd_ll).performClick();
		assertReturned(picker, 1, "0", "上海");

		LLChangeCityActivity end = openPicker(1, 12);
		ListView endList = end.findViewById(R.id.lv_city);
		((EditText) end.findViewById(R.id.llchangecity_searchkey_et)).setText("州");
		waitFor(() -> endList.getAdapter().getCount() == 3);
		assertEquals("广州 杭州 苏州", names(endList));
		// Row 2 of the filtered list still returns id 12, not an id based on the filtered
		// position.
		endList.performItemClick(endList.getAdapter().getView(2, null, endList), 2, 2);
		assertReturned(end, 2, "12", "苏州");
	}

	/** Grouping rule: after a failed fix and a retry the list holds each city once, sorted by letter, one header per letter. */
	@Test
	public void cityListSortedByLetterWithHeaderOnlyOnEachGroupsFirstRow() throws Exception {
		File places = File.createTempFile("places", ".json");
		Files.write(places.toPath(), "{\"places\": []}".getBytes(StandardCharsets.UTF_8));
		// The property applies only for this test, and the finally block clears it so later tests
		// can locate normally.
		System.setProperty("stub.places", places.getPath());
		try {
			LLChangeCityActivity picker = openPicker(0, 12);
			// When location fails, the picker shows an error toast and keeps the placeholder text.
			assertEquals(picker.getString(R.string.llusecar_chooseadd_local_error_text), ShadowToast.getTextOfLatestToast());
			assertEquals(picker.getString(R.string.llusecar_chooseadd_local_add_text),
					text(picker, R.id.llchangecity_localadd_tv));
			ListView lv = picker.findViewById(R.id.lv_city);
			// The first adapter is kept so that a replacement can be detected by identity.
			Object first = lv.getAdapter();
			picker.findViewById(R.id.llchangecity_localadd_ll).performClick();
			// With no located city, tapping the row retries instead of returning a result.
			assertFalse(picker.isFinishing());
			waitFor(() -> lv.getAdapter() != first);
			assertEquals(12, lv.getAdapter().getCount());
			String previous = "";
			for (int i = 0; i < 12; i++) {
				TextView header = cell(lv, i, R.id.header);
				String head = header.getText().toString();
				// Headers must never go down alphabetically. previous starts empty, so row 0
				// passes and its header shows.
				assertTrue(head + " after " + previous, head.compareTo(previous) >= 0);
				// A header is shown only on the first row of its letter.
				assertEquals("row " + i, head.equals(previous) ? View.GONE : View.VISIBLE, header.getVisibility());
				previous = head;
			}
		} finally {
			System.clearProperty("stub.places");
			places.delete();
		}
	}
}
