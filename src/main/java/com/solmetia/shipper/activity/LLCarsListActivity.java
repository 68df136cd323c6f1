/*
 * Shows a paged list of cars from the server's car/carsouce endpoint in a pull-to-refresh list,
 * ten entries per request. onCreate loads the first page with is_show true, while pulls pass
 * false. Pulling down reloads the first page and replaces the list; scrolling to the end fetches
 * the next page and appends it. Each request is built and sent inside an LLLoadingShipper, and its
 * outcome reaches the UI only as a message to handler: what 0 carries the parsed response and the
 * refresh flag, and what 1 carries the server's msg text.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.adapter.LLCarsListAdapter;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCarsBackEntity;
import com.solmetia.shipper.entity.LLCarsBackMainEntity;
import com.solmetia.shipper.entity.LLCarsParamEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.utils.LLUtilPage;
import com.solmetia.shipper.widget.PullToRefreshBase;
import com.solmetia.shipper.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LLCarsListActivity extends Activity implements PullToRefreshBase.OnRefreshListener {

	/**
	 * Backing list handed to the adapter in initView; the handler only clears and adds to this
	 * same object and then calls notifyDataSetChanged.
	 */
	private List<LLCarsBackEntity> list_cars = new ArrayList<LLCarsBackEntity>();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private LLCarsListAdapter llCarsListAdapter;
	private LLLoadingShipper llLoadingCar;
	/**
	 * Cleared when a pull starts a request and set again in both branches of handler, so a pull
	 * that arrives before the reply is ignored.
	 */
	private boolean is_click = true;// 控制快速点击
	private LLUtilPage utilPage = new LLUtilPage();

	/** 控件 */
	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private PullToRefreshListView pullToRefreshListView;
	private ListView llcarslist_lv;

	/**
	 * For what 0 the bundle holds LLCarsBackMainEntity and is_refresh; for any other what it holds
	 * errorText.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				is_click = true;
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				LLCarsBackMainEntity llCarsBackMainEntity = (LLCarsBackMainEntity) msg.getData().getSerializable("LLCarsBackMainEntity");
				// A getPageYes() of 0 tells the list there is no more data to load.
				if (llCarsBackMainEntity.getResult().getPageYes() == 0) {
					pullToRefreshListView.setHasMoreData(false);
				}
				boolean is_refresh = msg.getData().getBoolean("is_refresh");
				// A refresh replaces the list, otherwise the reply is appended: with ten cars
				// shown, a next-page reply of ten makes twenty, while a pull-down reply leaves
				// just the first ten.
				if (is_refresh) {
					list_cars.clear();
				}
				list_cars.addAll(llCarsBackMainEntity.getResult().getList());
				llCarsListAdapter.notifyDataSetChanged();
			} else {
				String errorText = msg.getData().getString("errorText");
				if (!errorText.equals("")) {
					LLToast.show(LLCarsListActivity.this, errorText, Toast.LENGTH_SHORT);
				}
				is_click = true;
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				// After a failure, pull-down and scroll loading are both switched off and the list
				// is emptied, so no later gesture on this screen starts another request.
				pullToRefreshListView.setScrollLoadEnabled(false);
				pullToRefreshListView.setPullRefreshEnabled(false);
				setLastUpdateTime();
				list_cars.clear();
				llCarsListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llcarslist);
		initView();
		initListener();
		initData(utilPage.getFirstPage(), true, true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llcarslist_title_text));
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.llcarslist_lv);
		// More data comes from scrolling to the bottom rather than from a pull-up gesture.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		llcarslist_lv = pullToRefreshListView.getRefreshableView();
		llcarslist_lv.setVerticalScrollBarEnabled(false);
		// The drawn divider is removed and its height kept as a 5dp gap between items.
		llcarslist_lv.setDivider(null);
		llcarslist_lv.setDividerHeight(LLMyTool.dip2px(this, 5));
		llCarsListAdapter = new LLCarsListAdapter(this, R.layout.llcarslist_item, list_cars);
		llcarslist_lv.setAdapter(llCarsListAdapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullToRefreshListView.setOnRefreshListener(this);
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero is treated as no time; any other value is formatted as month-day hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * page selects which page to ask for, is_show is passed to LLLoadingShipper, and is_refresh
	 * travels through the message to decide whether the handler replaces or appends.
	 */
	private void initData(final int page, boolean is_show, final boolean is_refresh) {
		llLoadingCar = new LLLoadingShipper(this, is_show) {
			@Override
			public void init() {
				LLCarsParamEntity llCarsParamEntity = new LLCarsParamEntity();
				llCarsParamEntity.setCurrentPage(page);
				// Page size sent to the server: ten entries per request.
				llCarsParamEntity.setMsgCount(10);
				Gson gson = new Gson();
				String json_param = gson.toJson(llCarsParamEntity);
				String json_back = new LLHttpUtils().myPost(LLCarsListActivity.this, base_url + "car/carsouce", json_param);
				LLCarsBackMainEntity llCarsBackMainEntity = gson.fromJson(json_back, LLCarsBackMainEntity.class);
				// Only status 200 yields data; any other status sends what 1 with the response's
				// msg. utilPage.skipSuccess runs in both branches.
				if (llCarsBackMainEntity.getStatus() == 200) {
					utilPage.skipSuccess();
					Bundle bundle = new Bundle();
					bundle.putSerializable("LLCarsBackMainEntity", llCarsBackMainEntity);
					bundle.putBoolean("is_refresh", is_refresh);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					utilPage.skipSuccess();
					Bundle bundle = new Bundle();
					bundle.putString("errorText", llCarsBackMainEntity.getMsg());
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		llLoadingCar.start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Ignored while a pull-started request is pending; the handler sets the flag back when the
		// reply arrives.
		if (is_click) {
			is_click = false;
			initData(utilPage.getFirstPage(), false, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (is_click) {
			is_click = false;
			initData(utilPage.getNextPage(), false, false);
		}
	}
}
