/*
 * Lets the user pick an address and returns it to the calling screen as the activity result,
 * chosen either from places near the map centre or from a typed keyword. A location fix sets the
 * city and moves the map, and each time the map stops moving a reverse geocode refills the place
 * list. Typing requests suggestions within that city and shows them in a dropdown; picking one
 * runs a city POI search, and its first hit is returned. Both paths build the same entity, with
 * city plus place name as the address, and finish with result code type. The fix flag gates
 * keyword search, and one progress-dialog field is shared by location and search requests.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.welrenia.android.freight.R;
import com.solmetia.shipper.adapter.LLUseCarChooseAddAdapter;
import com.solmetia.shipper.entity.LLUseCarChooseAddEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.widget.pop.ListPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 叫车-选择地址页
 * 
 * */
public class LLUseCarChooseAddActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		OnGetGeoCoderResultListener {
	/**
	 * Suggestion dropdown. It is built on the first layout pass of the search box, so it stays
	 * null until that pass has run.
	 */
	private ListPop listPop;
	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv, llusecarchooseadd_localadd_tv;
	private AutoCompleteTextView llusecarchooseadd_searchkey_atv;
	private LinearLayout llusecarchooseadd_localadd_ll;
	private ImageView llusecarchooseadd_localadd_iv;
	private ListView llusecarchooseadd_lv;
	private LLUseCarChooseAddAdapter llUseCarChooseAddAdapter;
	private MapView llordermap_mp;
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	private GeoCoder mGeoSearch;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch;
	private SuggestionSearch mSuggestionSearch;
	private ProgressDialog mProgressDialog;
	/**
	 * City name from the last fix, kept with any suffix character. It scopes the suggestion and
	 * POI searches and prefixes each returned address, and it is null until a fix with a city
	 * arrives.
	 */
	private String city;
	/**
	 * Read from the launching intent, defaulting to 0. A value of 1 shows the start icon and any
	 * other value the end icon, and the same value is sent back as the result code.
	 */
	private int type = 0;
	/**
	 * Set to true by the first fix that carries a city, and never reset in this class. Keyword
	 * search needs it, and the relocation row does nothing once it is set.
	 */
	private boolean is_location = false;
	/**
	 * Places near the map centre, handed to the list adapter at creation. It is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<PoiInfo> list_poi = new ArrayList<PoiInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens over the search box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.llusecarchooseadd);

		type = getIntent().getIntExtra("type", 0);
		initView();
		initListener();
	}

	/**
	 * 绑定控件
	 * */
	private void initView() {
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv
				.setText(getString(R.string.llusecar_chooseadd_title));
		llusecarchooseadd_localadd_ll = (LinearLayout) findViewById(R.id.llusecarchooseadd_localadd_ll);
		llusecarchooseadd_localadd_tv = (TextView) findViewById(R.id.llusecarchooseadd_localadd_tv);
		llusecarchooseadd_lv = (ListView) findViewById(R.id.llusecarchooseadd_lv);
		llUseCarChooseAddAdapter = new LLUseCarChooseAddAdapter(this, list_poi);
		llusecarchooseadd_lv.setAdapter(llUseCarChooseAddAdapter);

		llusecarchooseadd_searchkey_atv = (AutoCompleteTextView) findViewById(R.id.llusecarchooseadd_searchkey_atv);
		llusecarchooseadd_searchkey_atv.setFocusable(true);
		llusecarchooseadd_searchkey_atv.setFocusableInTouchMode(true);
		llusecarchooseadd_searchkey_atv.requestFocus();
		ViewTreeObserver vto = llusecarchooseadd_searchkey_atv
				.getViewTreeObserver();
		// Defers creating the popup until the search box has been laid out. The listener removes
		// itself first, so the popup is created only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				llusecarchooseadd_searchkey_atv.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				listPop = new ListPop(LLUseCarChooseAddActivity.this);
				listPop.setFocusable(true);
				listPop.setItemClickListener(listPopClickListener);
			}
		});
		llusecarchooseadd_localadd_iv = (ImageView) findViewById(R.id.llusecarchooseadd_localadd_iv);
		llordermap_mp = (MapView) findViewById(R.id.llordermap_mp);
		llordermap_mp.showZoomControls(false);
		llordermap_mp.removeViewAt(1);
		mBaiduMap = llordermap_mp.getMap();
		// Starts at zoom level 20. Later moves use newLatLng, which changes only the centre and
		// keeps this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
		mBaiduMap.setMapStatus(msu);
		if (type == 1) {
			llusecarchooseadd_localadd_iv.setImageResource(R.drawable.start_add);
		} else {
			llusecarchooseadd_localadd_iv.setImageResource(R.drawable.end_add);
		}

		// 初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
		// 建议搜索
		mSuggestionSearch = SuggestionSearch.newInstance();
		// 地址解析
		mGeoSearch = GeoCoder.newInstance();

		// Location starts only when a network is reported. Otherwise the label shows fallback
		// text, and the user can retry through the relocation row.
		if (LLMyTool.isNetworkConnected(this)) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Fix timeout of 5000, set the same way in the relocation handler.
			option.setTimeOut(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			// 显示进度条
			dialog_load();
		} else {
			llusecarchooseadd_localadd_tv
					.setText(getString(R.string.llusecar_chooseadd_local_add_text));
			LLToast.show(this, getString(R.string.network_error_no_network_text),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取手机当前位置 百度地图定位
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix whose city is null counts as a failure: a toast is shown, the label is reset
			// and the dialog is dismissed.
			if (location.getCity() != null) {
				// 将当前的位置覆盖在百度地图中
				is_location = true;
				city = location.getCity();
				// If the city name ends with the character from the city-key string, the label
				// drops that character. For example, a four-character name ending in it shows only
				// its first three characters. The city field always keeps the full name.
				if (String.valueOf(
						location.getCity().charAt(
								location.getCity().length() - 1)).equals(
						getString(R.string.llchangecitylist_city_key))) {
					llusecarchooseadd_localadd_tv.setText(location.getCity()
							.substring(0, location.getCity().length() - 1));
				} else {
					llusecarchooseadd_localadd_tv.setText(location.getCity());
				}
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// The animated move ends in onMapStatusChangeFinish, which starts a reverse
				// geocode. The dialog shown at start is closed when that reply reaches
				// onGetReverseGeoCodeResult, not here.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			} else {
				LLToast.show(LLUseCarChooseAddActivity.this, getString(R.string.llusecar_chooseadd_local_error_text),
						Toast.LENGTH_SHORT);
				llusecarchooseadd_localadd_tv
						.setText(getString(R.string.llusecar_chooseadd_local_add_text));
				mProgressDialog.dismiss();
			}
		}

		/**
		 * Left empty; only the main fix callback is used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 初始化点击事件
	 * */
	private void initListener() {
		// 左上角返回键
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 重新定位
		llusecarchooseadd_localadd_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Relocates only while no fix has been obtained. The previous
						// LocationClient is stopped before a new one replaces the field.
						if (!is_location) {
							if (LLMyTool.isNetworkConnected(LLUseCarChooseAddActivity.this)) {
								if (mLocClient != null) {
									mLocClient.stop();
								}
								// Uses the same options as onCreate, and the dialog it shows is
								// closed by the same callbacks.
								mLocClient = new LocationClient(
										LLUseCarChooseAddActivity.this);
								mLocClient.registerLocationListener(myListener);
								LocationClientOption option = new LocationClientOption();
								option.setOpenGps(true);// 打开gps
								option.setAddrType("all");// 返回的定位结果包含地址信息
								option.setTimeOut(5000);
								option.setCoorType("bd09ll"); // 设置坐标类型
								mLocClient.setLocOption(option);
								mLocClient.start();
								dialog_load();
							} else {
								LLToast.show(LLUseCarChooseAddActivity.this,
										getString(R.string.network_error_no_network_text),
										Toast.LENGTH_SHORT);
							}
						}
					}
				});

		// 注册搜索结果监听
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mGeoSearch.setOnGetGeoCodeResultListener(this);

		// 监听输入框输入内容，用于dropdown的显示
		llusecarchooseadd_searchkey_atv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Blank or whitespace-only text, including a cleared field, sends no request.
				// Because of the is_location check, city is set whenever a request is sent.
				if (String.valueOf(cs).trim().length() > 0) {
					if (is_location == true) {
						if (LLMyTool.isNetworkConnected(LLUseCarChooseAddActivity.this)) {
							// Results arrive in onGetSuggestionResult, which fills and shows the
							// dropdown.
							mSuggestionSearch
									.requestSuggestion((new SuggestionSearchOption())
											.keyword(cs.toString()).city(city));
						} else {
							LLToast.show(LLUseCarChooseAddActivity.this,
									getString(R.string.network_error_no_network_text),
									Toast.LENGTH_SHORT);
						}
					} else {
						LLToast.show(LLUseCarChooseAddActivity.this,
								getString(R.string.llusecar_chooseadd_edittext_local_error_text), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		/**
		 * 地图滑动停止时的监听
		 * */
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// 把要反Geo搜索的点传入查询接口，搜索结果在result中返回
				LatLng latlng = mBaiduMap.getMapStatus().target;
				mGeoSearch
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location(latlng));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		llusecarchooseadd_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						LLUseCarChooseAddEntity llUseCarChooseAddEntity = new LLUseCarChooseAddEntity();
						// Position arg2 indexes list_poi directly, so the rows must match its
						// order. The address joins city and name with no separator: city "A" and
						// place "B" give "AB".
						llUseCarChooseAddEntity.setAddress(city + list_poi.get(arg2).name);
						llUseCarChooseAddEntity.setCity(city);
						llUseCarChooseAddEntity.setLat(list_poi.get(arg2).location.latitude);
						llUseCarChooseAddEntity.setLon(list_poi.get(arg2).location.longitude);
						Intent intent = new Intent(LLUseCarChooseAddActivity.this, LLUseCarActivity.class);
						intent.putExtra("LLUseCarChooseAddEntity",llUseCarChooseAddEntity);
						// The result code is the type value received at launch, not RESULT_OK. The
						// entity travels under the extra key named after its class.
						setResult(type, intent);
						finish();
					}
				});
	}

	/**
	 * 获取在线建议搜索结果，得到requestSuggestion返回的搜索结果
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult req) {
		// Clears the old suggestions first, so a null or empty result leaves an empty dropdown.
		// That dropdown is still shown below.
		listPop.adapter.clearDatas();
		if (req.getAllSuggestions() != null) {
			for (SuggestionResult.SuggestionInfo s : req.getAllSuggestions()) {
				if (s.key != null) {
					// Suggestions with a null key are skipped. The remaining keys later become
					// search keywords in listPopClickListener.
					listPop.adapter.addData(s.key);
				}
			}
		}
		listPop.adapter.notifyDataSetChanged();
		// Anchors the dropdown under the current-location row and then hides the keyboard.
		listPop.showAsDropDown(llusecarchooseadd_localadd_ll, 0, 0);
		LLMyTool.closeKeyboard(this, llusecarchooseadd_searchkey_atv.getWindowToken());
	}

	/**
	 * 监听list点击事件
	 */
	AdapterView.OnItemClickListener listPopClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// The dialog shown here is dismissed in onGetPoiResult. Only page 0 is requested, and
			// only its first POI is used.
			dialog_load();
			String address = listPop.adapter.getItem(i);
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city) // 必填
					.keyword(address.trim()) // 必填
					.pageNum(0));
		}
	};

	/**
	 * 获取poi搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 * */
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Dismisses the dialog before any check, so every outcome closes it. This includes error
		// codes matched by neither branch below, which otherwise do nothing.
		mProgressDialog.dismiss();
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
				|| poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			LLToast.show(this, getString(R.string.llusecarchooseadd_error_text), Toast.LENGTH_SHORT);
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			try {
				LLUseCarChooseAddEntity llUseCarChooseAddEntity = new LLUseCarChooseAddEntity();
				// Takes only the first POI. If the POI list, its first entry's location, or a
				// needed field is null, the caught NullPointerException shows a toast and the
				// screen stays open.
				llUseCarChooseAddEntity.setAddress(city + poiResult.getAllPoi().get(0).name);
				llUseCarChooseAddEntity.setCity(city);
				llUseCarChooseAddEntity.setLat(poiResult.getAllPoi().get(0).location.latitude);
				llUseCarChooseAddEntity.setLon(poiResult.getAllPoi().get(0).location.longitude);
				Intent intent = new Intent(LLUseCarChooseAddActivity.this, LLUseCarActivity.class);
				intent.putExtra("LLUseCarChooseAddEntity",llUseCarChooseAddEntity);
				setResult(type, intent);
				finish();
			} catch (NullPointerException e) {
				LLToast.show(LLUseCarChooseAddActivity.this,
						getString(R.string.llusecarchooseadd_error_text), Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
	 * */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Toasts "name: address" when the lookup succeeds, and the generic error text otherwise.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			LLToast.show(LLUseCarChooseAddActivity.this,
					getString(R.string.llusecarchooseadd_error_text), Toast.LENGTH_SHORT);
		} else {
			LLToast.show(LLUseCarChooseAddActivity.this,
					result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT);
		}
	}

	private void dialog_load() {
		// Each call replaces the field with a new indeterminate dialog. Because it is cancelable,
		// the back key can close it while a request is pending.
		mProgressDialog = ProgressDialog.show(LLUseCarChooseAddActivity.this,
				"", getString(R.string.loading_message_text), true);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * 监听back按键，下拉列表显示时先关闭列表，否则关闭当前页
	 * */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key. A press while the dropdown is showing only closes the dropdown,
		// and a press without it finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 猜你想搜
			if (listPop.isShowing()) {
				listPop.dismiss();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the MapView, as the Baidu map SDK expects.
		llordermap_mp.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		llordermap_mp.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mGeoSearch.destroy();
		llordermap_mp.onDestroy();
		super.onDestroy();
	}

	/**
	 * 地理编码
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * 监听反向地理编码的结果
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Without network at start no dialog was shown, and panning the map still lands here.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// A null result or any error code shows a toast and leaves the previous place list
		// unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			// Replaces the list with the named places near the new centre. A null POI list leaves
			// it empty, and places with a null name are skipped.
			list_poi.clear();
			if (result.getPoiList() != null) {
				for (PoiInfo s : result.getPoiList()) {
					if (s.name != null) {
						list_poi.add(s);
					}
				}
			}
			llUseCarChooseAddAdapter.notifyDataSetChanged();
		}
	}
}
