/*
 * Shows a paged list of goods between a start city and an end city, both set at first to a default
 * string resource. Each load builds its request in init() of an LLLoadingShipper subclass, posts
 * it as JSON to the goods/goodsaddr endpoint and passes the parsed reply to the handler as a
 * Message: what 0 carries a page and what 1 carries an error text. The handler updates list_goods,
 * which it shares with the adapter, and takes the pull-to-refresh widget out of its loading state.
 * Pulling down reloads the first page, scrolling to the end asks for the next page, and picking a
 * city in LLChangeCityActivity reloads from the first page.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.solmetia.shipper.adapter.LLGoodsListAdapter;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCityMessageDTOResponse;
import com.solmetia.shipper.entity.LLGoodsBackEntity;
import com.solmetia.shipper.entity.LLGoodsBackMainEntity;
import com.solmetia.shipper.entity.LLGoodsParamEntity;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.utils.LLUtilPage;
import com.solmetia.shipper.widget.PullToRefreshBase;
import com.solmetia.shipper.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as the widget's refresh listener in initListener, so the two
 * onPull callbacks below are the only way the user starts paging.
 */
public class LLGoodsListActivity extends Activity implements PullToRefreshBase.OnRefreshListener {

	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;

	private TextView llgoodslist_startadd_tv;
	private TextView llgoodslist_endadd_tv;

	/**
	 * Sent as the from and to filters of every request; onActivityResult replaces them and updates
	 * the matching text view.
	 */
	private String startCity;
	private String endCity;

	private PullToRefreshListView pullToRefreshListView;
	private ListView llgoodslist_lv;

	/**
	 * The adapter gets this same list object, so the handler changes it in place and then calls
	 * notifyDataSetChanged to redraw the ListView.
	 */
	private List<LLGoodsBackEntity> list_goods = new ArrayList<LLGoodsBackEntity>();
	private LLGoodsListAdapter llGoodsListAdapter;

	/**
	 * Month-day hour:minute pattern used for the widget's last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * A new instance is created on each initData call, and only the latest one is kept here.
	 */
	private LLLoadingShipper llLoadingCar;

	/**
	 * Lets only one load run at a time. Only the handler sets it back to true, once any reply has
	 * arrived.
	 */
	private boolean is_click = true;

	/**
	 * Supplies the page numbers passed to initData; skipSuccess is called after every reply,
	 * whatever its status.
	 */
	private LLUtilPage utilPage = new LLUtilPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llgoodslist);

		startCity = getString(R.string.llgoodslist_default_add);
		endCity = getString(R.string.llgoodslist_default_add);

		initView();
		initListener();
		// is_show true is passed to the LLLoadingShipper constructor, and is_refresh true makes
		// the handler clear the list before adding the page.
		initData(utilPage.getFirstPage(), true, true);

	}

	/**
	 * 初始化视图组件
	 * 
	 */
	private void initView() {

		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llgoodslist_title_text));

		llgoodslist_startadd_tv = (TextView) findViewById(R.id.llgoodslist_startadd_tv);
		llgoodslist_endadd_tv = (TextView) findViewById(R.id.llgoodslist_endadd_tv);
		llgoodslist_startadd_tv.setText(startCity);
		llgoodslist_endadd_tv.setText(endCity);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.llgoodslist_lv);
		pullToRefreshListView.setPullLoadEnabled(false);
		// Next pages load when the list is scrolled to its end, because pull-up loading was turned
		// off on the line above.
		pullToRefreshListView.setScrollLoadEnabled(true);
		llgoodslist_lv = pullToRefreshListView.getRefreshableView();
		llgoodslist_lv.setVerticalScrollBarEnabled(false);
		llgoodslist_lv.setDivider(null);
		llGoodsListAdapter = new LLGoodsListAdapter(this, R.layout.llgoodslist_item, list_goods);
		llgoodslist_lv.setAdapter(llGoodsListAdapter);

	}

	/**
	 * 初始化监听器
	 * 
	 */
	private void initListener() {

		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		llgoodslist_startadd_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Extra type 0 marks the start city and 1 the end city; both pickers use request
				// code 0, so onActivityResult tells them apart by the result code the picker
				// returns.
				startActivityForResult(new Intent(LLGoodsListActivity.this, LLChangeCityActivity.class).putExtra(
						"type", 0), 0);

			}
		});

		llgoodslist_endadd_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult(new Intent(LLGoodsListActivity.this, LLChangeCityActivity.class).putExtra(
						"type", 1), 0);

			}
		});

		pullToRefreshListView.setOnRefreshListener(this);
		// Fills the label with the current time before any load has finished.
		setLastUpdateTime();

	}

	/**************** 下拉刷新上拉加载 ***********************/

	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);

	}

	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label instead of a date formatted from the epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		if (is_click) {
			is_click = false;
			// A pull-down reloads page one with is_show false and is_refresh true, so the rows on
			// screen are replaced.
			initData(utilPage.getFirstPage(), false, true);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		if (is_click) {
			is_click = false;
			// is_refresh false makes the handler append this page after the rows already shown.
			initData(utilPage.getNextPage(), false, false);
		}

	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData(final int page, boolean is_show, final boolean is_refresh) {

		llLoadingCar = new LLLoadingShipper(this, is_show) {

			@Override
			public void init() {

				final LLGoodsParamEntity llGoodsParamEntity = new LLGoodsParamEntity();
				llGoodsParamEntity.setCurrentPage(page);
				// Fixed page size of 10 rows per request.
				llGoodsParamEntity.setMsgCount(10);
				llGoodsParamEntity.setFrom(LLGoodsListActivity.this.startCity);
				llGoodsParamEntity.setTo(LLGoodsListActivity.this.endCity);

				Gson gson = new Gson();
				String json_param = gson.toJson(llGoodsParamEntity);

				// base_url is inherited from LLLoadingShipper, and the reply string is parsed
				// straight into LLGoodsBackMainEntity with the same Gson instance.
				String json_back = new LLHttpUtils().myPost(LLGoodsListActivity.this, base_url + "goods/goodsaddr",
						json_param);

				LLGoodsBackMainEntity llGoodsBackMainEntity = gson.fromJson(json_back, LLGoodsBackMainEntity.class);

				// Status 200 sends the page; 600 and any other status, a network error included,
				// send the server's message, so is_click is set back to true either way.
				if (llGoodsBackMainEntity.getStatus() == 200) {

					LLGoodsListActivity.this.utilPage.skipSuccess();

					Bundle bundle = new Bundle();
					// The whole reply entity is put in the Bundle as a Serializable, together with
					// is_refresh, so handleMessage needs nothing else to rebuild the list.
					bundle.putSerializable("LLGoodsBackMainEntity", llGoodsBackMainEntity);
					bundle.putBoolean("is_refresh", is_refresh);

					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 0;

					LLGoodsListActivity.this.handler.sendMessage(msg);
				} else {

					LLGoodsListActivity.this.utilPage.skipSuccess();

					Bundle bundle = new Bundle();
					bundle.putString("errorText", llGoodsBackMainEntity.getMsg());

					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 1;

					LLGoodsListActivity.this.handler.sendMessage(msg);
				}

			}
		};
		llLoadingCar.start();

	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that created the
	 * activity, so handleMessage runs there and may change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				is_click = true;
				// A page that loads turns pull and scroll loading on again after an error.
				pullToRefreshListView.setScrollLoadEnabled(true);
				pullToRefreshListView.setPullRefreshEnabled(true);

				// Both completion calls are made whichever gesture started the load, so the widget
				// always leaves its loading state.
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				setLastUpdateTime();

				LLGoodsBackMainEntity llGoodsBackMainEntity = (LLGoodsBackMainEntity) msg.getData().getSerializable(
						"LLGoodsBackMainEntity");

				// A pageYes of 0 tells the widget there are no more pages, so scrolling to the end
				// stops asking for the next one.
				if (llGoodsBackMainEntity.getResult().getPageYes() == 0) {
					pullToRefreshListView.setHasMoreData(false);
				}

				boolean is_refresh = msg.getData().getBoolean("is_refresh");

				// For example, a pull-down sets is_refresh, so the 10 old rows are dropped before
				// the new 10 are added; a scroll load keeps them, and the list grows to 20.
				if (is_refresh) {
					list_goods.clear();
				}

				list_goods.addAll(llGoodsBackMainEntity.getResult().getList());
				llGoodsListAdapter.notifyDataSetChanged();
			} else {

				String errorText = msg.getData().getString("errorText");
				if (!errorText.equals("")) {
					LLToast.show(LLGoodsListActivity.this, errorText, Toast.LENGTH_SHORT);
				}

				is_click = true;

				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();

				// After an error, pull and scroll loading stay off until a chosen city's page
				// loads.
				pullToRefreshListView.setScrollLoadEnabled(false);
				pullToRefreshListView.setPullRefreshEnabled(false);

				setLastUpdateTime();

				// An error also empties the list, so rows from the previous city pair do not stay
				// under the new filters.
				list_goods.clear();
				llGoodsListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch uses the result code, not the request code: 1 is the start city, 2 is the end
		// city, and any other code, such as a cancelled picker, changes nothing.
		switch (resultCode) {

		case 1:
			LLCityMessageDTOResponse startCityMessage = (LLCityMessageDTOResponse) data
					.getSerializableExtra("LLCityMessageDTOResponse");

			startCity = startCityMessage.getCityName();
			llgoodslist_startadd_tv.setText(startCity);

			// A new city restarts paging at page one with is_show true and replaces the list.
			initData(utilPage.getFirstPage(), true, true);

			break;

		case 2:
			LLCityMessageDTOResponse endCityMessage = (LLCityMessageDTOResponse) data
					.getSerializableExtra("LLCityMessageDTOResponse");

			endCity = endCityMessage.getCityName();
			llgoodslist_endadd_tv.setText(endCity);

			initData(utilPage.getFirstPage(), true, true);

			break;
		}

	}

}
