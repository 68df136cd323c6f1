/*
 * Shows the user's shipment records as a paged list fetched from the server, with pull-down
 * refresh and load-more on scroll. onCreate wires the views and listeners, then requests the first
 * page. initData posts each request through LLLoadingShipper, and init() sends the server's reply
 * to handler as a Message. handler then merges the rows into list_record, the list the adapter
 * displays, or clears that list on failure. A pull-down, a broadcast to RecordListReceiver or a
 * result of 1 from the detail screen reloads the first page and replaces the list contents.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.adapter.LLRecordListAdapter;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLRecordBackEntity;
import com.solmetia.shipper.entity.LLRecordBackMainEntity;
import com.solmetia.shipper.entity.LLRecordParamEntity;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.utils.LLUtilPage;
import com.solmetia.shipper.widget.PullToRefreshBase;
import com.solmetia.shipper.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 発送記録を管理してくれる画面のためのクラスです。
 */
public class LLRecordListActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener {

	// *********リソース********//
	private ImageButton lltop_back_ib;// 戻るボタン
	private TextView lltop_center_title_tv;// タイトルテキスト
	private PullToRefreshListView pullToRefreshListView;// 更新可能なList

	private ListView llrecordlist_lv;// 発送記録リスト
	private LLRecordListAdapter llRecordListAdapter;

	// *********ロードクラス********//
	private LLLoadingShipper llLoadingCar;

	// *********プロパティ********//
	public static boolean is_live = false;// Activityの生存判別
	/**
	 * The adapter is built on this same list object, so it must be changed in place (clear/addAll)
	 * and then notifyDataSetChanged called; assigning a new list would leave the adapter showing
	 * the old one.
	 */
	private List<LLRecordBackEntity> list_record = new ArrayList<LLRecordBackEntity>();// 発送記録データの集まりです。
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Set to false when a pull starts a request and back to true in both handler branches, so a
	 * second pull does nothing while a request is pending. Loads from onCreate, the receiver and
	 * onActivityResult do not check this flag.
	 */
	private boolean is_click = true;// 連続クリック防止
	private LLUtilPage utilPage = new LLUtilPage();
	private RecordListReceiver recordListReceiver = new RecordListReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llrecordlist);
		is_live = true;
		initView();// 初期化を設定
		initListener();// イベントリスナーを設定
		initData(utilPage.getFirstPage(), true, true);// 発送記録を初期化します。

	}

	/**
	 * リソースファイルの初期化を行います。
	 */
	private void initView() {
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llrecordlist_title_text));
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.llrecordlist_lv);
		// Later pages load when the list is scrolled to the bottom instead of by pulling up, and
		// each of those loads arrives through onPullUpToRefresh.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		llrecordlist_lv = pullToRefreshListView.getRefreshableView();
		llrecordlist_lv.setVerticalScrollBarEnabled(false);
		llrecordlist_lv.setDivider(null);// listviewの区切り線
		llRecordListAdapter = new LLRecordListAdapter(this, R.layout.llrecordlist_item, list_record);
		llrecordlist_lv.setAdapter(llRecordListAdapter);
		// Must be matched by the unregisterReceiver in onDestroy; the receiver is registered only
		// here, once per activity instance.
		registerReceiver(recordListReceiver, new IntentFilter(RecordListReceiver.ACTION));// 発送記録受信機登録
	}

	/**
	 * イベントリスナーを設定します。
	 */
	private void initListener() {
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		llrecordlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 運行件明細へ移動します。
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is used directly as the index into list_record, so the adapter rows
						// and list_record must stay in the same order. A result code of 1 from the
						// detail screen triggers a reload in onActivityResult.
						startActivityForResult(
								new Intent(LLRecordListActivity.this,
										LLOrderDetailActivity.class).putExtra(
										"orderId", list_record.get(arg2).getOrderId()),
								0);
					}
				});
		pullToRefreshListView.setOnRefreshListener(this);
		setLastUpdateTime();// 最後の更新時点を表示します。
	}

	/**
	 * 最後の更新時点の表示です。
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; any other value is shown as month-day hour:minute.
		if (0 == time) {
			return "";
		} else {
			return mDateFormat.format(new Date(time));
		}

	}

	/**
	 * 発送記録を取得します。取得結果はhandlerへ送ります。
	 */
	private void initData(final int page, final boolean is_show,
			final boolean is_refresh) {
		llLoadingCar = new LLLoadingShipper(this, is_show) {

			@Override
			public void init() {
				LLRecordParamEntity llRecordParamEntity = new LLRecordParamEntity();
				llRecordParamEntity.setCurrentPage(page);
				// Asks for 10 records per page.
				llRecordParamEntity.setMsgCount(10);
				llRecordParamEntity.setUserAccount(LLSolmeTiaApplication
						.getInstance().getSharedPreferences().getUserAccount());
				Gson gson = new Gson();
				String json_param = gson.toJson(llRecordParamEntity);
				String json_back = new LLHttpUtils().myPost(LLRecordListActivity.this,
						LLLoadingShipper.base_url + "goodspersonmess/goodssend", json_param);
				LLRecordBackMainEntity llRecordBackMainEntity = gson.fromJson(
						json_back, LLRecordBackMainEntity.class);
				// Any status other than 200 takes the failure path and passes only the server
				// message on.
				if (llRecordBackMainEntity.getStatus() == 200) {// 情報を持ってくることに成功しました。
					utilPage.skipSuccess();
					Bundle bundle = new Bundle();
					bundle.putSerializable("LLRecordBackMainEntity", llRecordBackMainEntity);
					bundle.putBoolean("is_refresh", is_refresh);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 0;
					handler.sendMessage(msg);
				} else {// 情報を持ってくるのに失敗しました。
					utilPage.skipSuccess();
					Bundle bundle = new Bundle();
					bundle.putString("errorText", llRecordBackMainEntity.getMsg());
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		llLoadingCar.start();
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on that thread and can
	 * touch the views. what 0 carries the parsed reply and the refresh flag, and what 1 carries
	 * the error text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				is_click = true;
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				LLRecordBackMainEntity llRecordBackMainEntity = (LLRecordBackMainEntity) msg
						.getData().getSerializable("LLRecordBackMainEntity");
				// pageYes of 0 turns off further scroll loading for this list.
				if (llRecordBackMainEntity.getResult().getPageYes() == 0) {
					pullToRefreshListView.setHasMoreData(false);
				}
				boolean is_refresh = msg.getData().getBoolean("is_refresh");
				// A refresh (first page) replaces the rows; a next-page load keeps them and
				// appends the new page.
				if (is_refresh) {
					list_record.clear();
				}
				list_record.addAll(llRecordBackMainEntity.getResult().getList());
				llRecordListAdapter.notifyDataSetChanged();
			} else {// 情報を持ってくることに失敗しました。
				String errorText = msg.getData().getString("errorText");
				// An empty message shows no toast, but the list is still cleared below.
				if(!errorText.equals("")){
					LLToast.show(LLRecordListActivity.this, errorText,
							Toast.LENGTH_SHORT);
				}
				is_click = true;
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				// After a failure, both pull refresh and scroll loading are switched off, so only
				// the broadcast receiver or a detail-screen result can reload the list.
				pullToRefreshListView.setScrollLoadEnabled(false);
				pullToRefreshListView.setPullRefreshEnabled(false);
				setLastUpdateTime();
				list_record.clear();
				llRecordListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (is_click) {
			is_click = false;
			// Pull-down always asks for the first page with no loading indicator and replaces the
			// current rows.
			initData(utilPage.getFirstPage(), false, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (is_click) {
			is_click = false;
			// Asks for the next page from utilPage and appends it, without a loading indicator.
			initData(utilPage.getNextPage(), false, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_live = false;
		// 発送記録受信機の登録を解除します。
		unregisterReceiver(recordListReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads; any other code leaves the list unchanged.
		if (resultCode == 1) {
			initData(utilPage.getFirstPage(), false, true);
		}
	}

	/**
	 * 発送記録の再読み込みを要求される受信機です。
	 */
	public class RecordListReceiver extends BroadcastReceiver {
		/**
		 * Broadcasts with this action string reload the first page, replacing the current rows.
		 */
		public static final String ACTION = "RecordListReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			initData(utilPage.getFirstPage(), false, true);// 背景に情報を要請します。
		}
	}

}
