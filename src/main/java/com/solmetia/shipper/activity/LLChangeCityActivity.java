/*
 * Lets the user pick a city and returns it to the caller as a LLCityMessageDTOResponse extra,
 * under result code 1 when the intent's type is 0 and 2 otherwise. On start, if the network is up,
 * a Baidu LocationClient is started; its callback puts the located city in the local-address row
 * and then requests the grouped city list from city/citymsg. The request's outcome reaches
 * mHandler, which sorts the shown list by group letter, rebuilds the adapter and dismisses the
 * progress dialog. mChangeCityList holds every city and mChangeCityListTemp holds what the list
 * shows, so search narrows the second from the first and row clicks index the second.
 */
package com.solmetia.shipper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.adapter.LLChangeCityAdapter;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLChangeCityDTOResponse;
import com.solmetia.shipper.entity.LLCityMessageDTOResponse;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.widget.LLSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LLChangeCityActivity extends Activity {
	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private LinearLayout llchangecity_localadd_ll;
	private TextView llchangecity_localadd_tv;
	private EditText llchangecity_searchkey_et;
	private ListView mListView;
	private LLSidebar mSidebar;
	private LLChangeCityAdapter mChangeCityAdapter;

	/**
	 * Every parsed city; search always filters from here, so clearing the search restores the full
	 * set.
	 */
	private List<LLChangeCityDTOResponse> mChangeCityList = new ArrayList<LLChangeCityDTOResponse>();
	/**
	 * The cities on screen: the list that is sorted, handed to the adapter and indexed by item
	 * clicks.
	 */
	private List<LLChangeCityDTOResponse> mChangeCityListTemp = new ArrayList<LLChangeCityDTOResponse>();

	private ProgressDialog mProgressDialog;// 显示正在加载进度条
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();

	/**
	 * Set once a location callback returns a city; from then on a tap on the local row returns
	 * that city instead of locating again.
	 */
	private boolean is_location = false;
	/**
	 * Chooses the result code: 0, also the default when the extra is absent, returns 1, and any
	 * other value returns 2.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llchangecitylist);
		type = getIntent().getIntExtra("type", 0);
		topInit();
		viewInit();

	}

	private void topInit() {
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llchangecitylist_title));
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void viewInit() {
		llchangecity_localadd_ll = (LinearLayout) findViewById(R.id.llchangecity_localadd_ll);
		llchangecity_localadd_tv = (TextView) findViewById(R.id.llchangecity_localadd_tv);
		llchangecity_searchkey_et = (EditText) findViewById(R.id.llchangecity_searchkey_et);
		mListView = (ListView) findViewById(R.id.lv_city);
		mSidebar = (LLSidebar) findViewById(R.id.sidebar);
		mSidebar.setListView(mListView);

		// 搜索关键词监听器
		llchangecity_searchkey_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// 如果搜索里面有东西
				if (cs.length() > 0) {
					// 用于判断的字符串
					String search = cs.toString();
					// 清空之前数据
					mChangeCityListTemp.clear();
					// String.contains gives a case-sensitive substring match, so any part of the
					// city name matches, not just its start.
					for (int i = 0; i < mChangeCityList.size(); i++) {
						if ((mChangeCityList.get(i).getmCityMessage().getCityName()).contains(search)) {
							mChangeCityListTemp.add(mChangeCityList.get(i));
						}
					}
					// 去掉重复内容
					Set<LLChangeCityDTOResponse> mCityListSet = new LinkedHashSet<LLChangeCityDTOResponse>();
					mCityListSet.addAll(mChangeCityListTemp);
					mChangeCityListTemp.clear();
					mChangeCityListTemp.addAll(mCityListSet);
					// Message 0 re-sorts the filtered list and builds a new adapter for it on
					// every text change.
					mHandler.sendEmptyMessage(0);
				} else {
					// Empty input shows every city again.
					mChangeCityListTemp.clear();
					mChangeCityListTemp.addAll(mChangeCityList);
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 点击本地地址监听器
		llchangecity_localadd_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_location) {
					// 创建城市信息实体
					LLCityMessageDTOResponse llCityMessageDTOResponse = new LLCityMessageDTOResponse();
					// The located city is sent with id "0" and the name as shown in the row, after
					// any trailing key character was removed.
					llCityMessageDTOResponse.setCityId("0");
					llCityMessageDTOResponse.setCityName(llchangecity_localadd_tv.getText().toString());
					Intent intent = new Intent(LLChangeCityActivity.this, LLUseCarActivity.class);
					intent.putExtra("LLCityMessageDTOResponse", llCityMessageDTOResponse);
					if (type == 0) {
						setResult(1, intent);
						finish();
					} else {
						setResult(2, intent);
						finish();
					}
				} else {
					// Not located yet, so a tap retries location, stopping the earlier client
					// before a new one is created and started.
					if (!LLMyTool.isNetworkConnected(LLChangeCityActivity.this)) {
						LLToast.show(LLChangeCityActivity.this, getString(R.string.network_error_no_network_text), Toast.LENGTH_SHORT);
					} else {
						// 开始定位，先停止上一次的定位
						if (mLocClient != null) {
							mLocClient.stop();
						}
						mLocClient = new LocationClient(LLChangeCityActivity.this);
						mLocClient.registerLocationListener(myListener);
						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true); // 打开gps
						option.setAddrType("all");// 返回的定位结果包含地址信息
						option.setTimeOut(5000);// 定位超时时间为5000ms
						option.setCoorType("bd09ll");
						mLocClient.setLocOption(option);
						mLocClient.start();
						// 显示正在加载进度条
						mProgressDialog = ProgressDialog.show(LLChangeCityActivity.this, "", getString(R.string.loading_message_text), true);
						mProgressDialog.setCancelable(true);
					}
				}
			}
		});
		// Listview的监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mChangeCityListTemp, the same list object that was sorted in
				// place and given to the adapter, so a click maps to the row shown.
				if (type == 0) {
					Intent intent = new Intent(LLChangeCityActivity.this, LLUseCarActivity.class);
					intent.putExtra("LLCityMessageDTOResponse", mChangeCityListTemp.get(position).getmCityMessage());
					setResult(1, intent);
					finish();
				} else {
					Intent intent = new Intent(LLChangeCityActivity.this, LLUseCarActivity.class);
					intent.putExtra("LLCityMessageDTOResponse", mChangeCityListTemp.get(position).getmCityMessage());
					setResult(2, intent);
					finish();
				}
			}
		});

		// 初始化定位，若无网络提示，若有则定位
		if (!LLMyTool.isNetworkConnected(this)) {
			LLToast.show(this, getString(R.string.network_error_no_network_text), Toast.LENGTH_SHORT);
		} else {
			// 开始定位
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
			mLocClient.start();
			// 显示正在加载进度条
			mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading_message_text), true);
			// Cancelable so the user can close it; otherwise mHandler closes it when a request
			// outcome arrives.
			mProgressDialog.setCancelable(true);
		}
	}

	/*
	 * 加载城市信息
	 */
	private void getCityMessage() {
		new LLLoadingShipper(this, getString(R.string.loading_message_text), false) {
			@Override
			public void init() {
				String result = new LLHttpUtils().myPost(LLChangeCityActivity.this, base_url + "city/citymsg", "");
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("status") == 200) {
						// Fresh lists, so a retry does not list a city twice. They are filled here and
						// handed to the main thread, which swaps them in before mHandler shows them,
						// so this thread never touches the lists the adapter and the search use.
						final List<LLChangeCityDTOResponse> cityList = new ArrayList<LLChangeCityDTOResponse>();
						final List<LLChangeCityDTOResponse> cityListTemp = new ArrayList<LLChangeCityDTOResponse>();
						// 解析按首字母分组的城市列表
						JSONObject resultJson = new JSONObject(jsonObject.getString("result"));
						JSONObject cityGroupsJson = new JSONObject(resultJson.getString("list"));
						Iterator<?> it = cityGroupsJson.keys();
						// keys() yields the groups in no defined order; the sort in mHandler puts
						// them in order by head.
						while (it.hasNext()) {
							String key = it.next().toString();
							JSONArray jsonArray = new JSONArray(cityGroupsJson.getString(key));
							for (int i = 0; i < jsonArray.length(); i++) {
								LLChangeCityDTOResponse mChangeCity = new LLChangeCityDTOResponse();
								mChangeCity.setCityHead(key.toUpperCase());// 设置各个分组的字母
								// Each array element is turned back into JSON text and mapped by
								// Gson; every entry of one array shares the upper-cased key as its
								// head.
								mChangeCity.setmCityMessage(new Gson().fromJson(jsonArray.get(i).toString(), LLCityMessageDTOResponse.class));
								cityList.add(mChangeCity);
								cityListTemp.add(mChangeCity);
							}
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mChangeCityList = cityList;
								mChangeCityListTemp = cityListTemp;
							}
						});
						mHandler.sendEmptyMessage(0);
					} else {
						// status不为200时显示返回的msg
						Message msg = new Message();
						msg.what = 1;
						msg.obj = jsonObject.getString("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse failure is printed and reported like a failed request, which also
					// dismisses the progress dialog.
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(1, getString(R.string.network_error_io_text)));
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 根据a-z进行排序源数据
				Collections.sort(mChangeCityListTemp, new PinyinComparator());
				mChangeCityAdapter = new LLChangeCityAdapter(LLChangeCityActivity.this, mChangeCityListTemp);
				mListView.setAdapter(mChangeCityAdapter);
			} else {
				// For what 1, msg.obj carries the text to show.
				LLToast.show(LLChangeCityActivity.this, msg.obj + "", Toast.LENGTH_SHORT);
			}
			// 消除进度条动画
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		};
	};

	public class PinyinComparator implements Comparator<LLChangeCityDTOResponse> {

		@Override
		public int compare(LLChangeCityDTOResponse o1, LLChangeCityDTOResponse o2) {
			// Plain String order of the heads; cities within one group are not compared further.
			return o1.getCityHead().compareTo(o2.getCityHead());
		}
	}

	/*
	 * 接收定位的返回值
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null city shows an error and a fallback label but still loads the city list below,
			// and is_location keeps its earlier value.
			if (location.getCity() != null) {
				is_location = true;
				// 城市名以llchangecitylist_city_key结尾时去掉该字
				if (String.valueOf(location.getCity().charAt(location.getCity().length() - 1)).equals(getString(R.string.llchangecitylist_city_key))) {
					llchangecity_localadd_tv.setText(location.getCity().substring(0, location.getCity().length() - 1));
				} else {
					llchangecity_localadd_tv.setText(location.getCity());
				}
			} else {
				LLToast.show(LLChangeCityActivity.this, getString(R.string.llusecar_chooseadd_local_error_text), Toast.LENGTH_SHORT);
				llchangecity_localadd_tv.setText(getString(R.string.llusecar_chooseadd_local_add_text));
			}
			// Every location callback requests the city list and fills both lists anew.
			getCityMessage();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if ((mLocClient != null) && (mLocClient.isStarted())) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
