/*
 * Shows an order on a Baidu map with markers for the pickup point, the destination and, when a
 * position is stored, the driver, plus a panel with the driver's details. onCreate reads the order
 * entity from the intent, builds the views and draws the first markers. A broadcast receiver then
 * drives updates: one action swaps in a new order and shows a start dialog, one redraws markers
 * with the latest driver position, and one shows an end dialog that closes the screen. The order
 * entity and two lifecycle flags are static fields, set on creation and cleared on destruction.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.entity.LLIntentOrderMapEntity;
import com.solmetia.shipper.entity.LLNotificationBackEntity;
import com.solmetia.shipper.entity.LLOrderMapInfoEntity;
import com.solmetia.shipper.push.MessageReceiver;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 订单地图页
 */
public class LLOrderMapActivity extends Activity {
	/*** 头部 ***/
	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	/*** 司机 ***/
	private RelativeLayout llordermap_driver_top_rl;
	private TextView llordermap_driver_top_name_tv;
	private TextView llordermap_driver_top_cartype_tv;
	private TextView llordermap_driver_top_carnumber_tv;
	private TextView llordermap_evaluate_tv;
	private RoundImageView llordermap_driver_top_icon_iv;
	private ImageView llordermap_driver_top_phone_iv;
	/*** 百度地图部分 ***/
	private MapView llordermap_mp;
	private BaiduMap mBaiduMap;
	/**
	 * Marker images are built from drawables when the activity object is created, and each redraw
	 * reuses them.
	 */
	private BitmapDescriptor icon_markfrom = BitmapDescriptorFactory.fromResource(R.drawable.icon_markfrom); // 起点
	private BitmapDescriptor icon_markto = BitmapDescriptorFactory.fromResource(R.drawable.icon_markto); // 终点
	private BitmapDescriptor icon_markcar = BitmapDescriptorFactory.fromResource(R.drawable.icon_markcar); // 司机
	// 地址坐标
	private double from_lat;
	private double from_lon;
	private double to_lat;
	private double to_lon;

	/*** 注册广播 ***/
	public class OrderMapReceiver extends BroadcastReceiver {
		public static final String ACTION_TOP = "OrderMapReceiver_Top";
		public static final String ACTION_LOCATION = "OrderMapReceiver_Location";
		public static final String ACTION_BOTTOM = "OrderMapReceiver_Bottom";

		@Override
		public void onReceive(Context context, Intent intent) {
			// TOP swaps in a new order entity, refreshes the driver panel and markers, then shows
			// the start dialog (type 0); the start and end coordinates stay as read in onCreate.
			if (intent.getAction().equals(ACTION_TOP)) {
				llIntentOrderMapEntity = (LLIntentOrderMapEntity) intent
						.getSerializableExtra("LLIntentOrderMapEntity");
				initData();
				initOverlay();
				orderDialog(
						getString(R.string.llordermap_dialog_startwork_message_text),
						0);
			} else if (intent.getAction().equals(ACTION_LOCATION)) {
				// LOCATION only redraws the markers, which picks up the latest driver position
				// stored in MessageReceiver.
				initOverlay();
			} else if (intent.getAction().equals(ACTION_BOTTOM)) {
				// BOTTOM shows the end dialog (type 1), which closes this screen when it is
				// dismissed or cancelled.
				orderDialog(
						getString(R.string.llordermap_dialog_endwork_message_text),
						1);
			}
		}
	}

	/**
	 * Set to true in onCreate and to false in onDestroy, so it is true only between those two
	 * calls.
	 */
	public static boolean is_live = false;
	/**
	 * Holds the current instance from onCreate until onDestroy clears it.
	 */
	public static Activity instance;
	private OrderMapReceiver orderMapReceiver = new OrderMapReceiver();

	/*** 订单 ***/
	public static LLIntentOrderMapEntity llIntentOrderMapEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llordermap);
		is_live = true;
		instance = this;

		// 读取订单及起止坐标
		llIntentOrderMapEntity = (LLIntentOrderMapEntity) getIntent()
				.getSerializableExtra("LLIntentOrderMapEntity");
		// The coordinates must be set before initView, because initView already calls initOverlay
		// to draw markers from them.
		from_lat = llIntentOrderMapEntity.getFromAddry();
		from_lon = llIntentOrderMapEntity.getFromAddrx();
		to_lat = llIntentOrderMapEntity.getToAddry();
		to_lon = llIntentOrderMapEntity.getToAddrx();
		// initView must run before initListener, which uses the mBaiduMap field that initView
		// assigns.
		initView();
		initListener();
		initData();
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		/*** 头部 ***/
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llordermap_title_text));
		/*** 司机 ***/
		llordermap_driver_top_rl = (RelativeLayout) findViewById(R.id.llordermap_driver_top_rl);
		llordermap_driver_top_name_tv = (TextView) findViewById(R.id.llordermap_driver_top_name_tv);
		llordermap_driver_top_cartype_tv = (TextView) findViewById(R.id.llordermap_driver_top_cartype_tv);
		llordermap_driver_top_carnumber_tv = (TextView) findViewById(R.id.llordermap_driver_top_carnumber_tv);
		llordermap_evaluate_tv = (TextView) findViewById(R.id.llordermap_evaluate_tv);
		llordermap_driver_top_icon_iv = (RoundImageView) findViewById(R.id.llordermap_driver_top_icon_iv);
		llordermap_driver_top_phone_iv = (ImageView) findViewById(R.id.llordermap_driver_top_phone_iv);
		/*** 百度地图部分 ***/
		llordermap_mp = (MapView) findViewById(R.id.llordermap_mp);
		// Hides the zoom buttons and removes the map view's child at index 1, then sets the zoom
		// to level 13.
		llordermap_mp.showZoomControls(false);
		llordermap_mp.removeViewAt(1);
		mBaiduMap = llordermap_mp.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f); // 地图级别设置为13级
		mBaiduMap.setMapStatus(msu);
		// 初始化标注
		initOverlay();
		/*** 注册广播 ***/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(OrderMapReceiver.ACTION_TOP);
		intentFilter.addAction(OrderMapReceiver.ACTION_LOCATION);
		intentFilter.addAction(OrderMapReceiver.ACTION_BOTTOM);
		// Paired with unregisterReceiver in onDestroy; without that call the receiver would stay
		// registered after the screen closes.
		registerReceiver(orderMapReceiver, intentFilter);
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llordermap_driver_top_phone_iv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LLMyTool.callPhoneActivity(LLOrderMapActivity.this,
								llIntentOrderMapEntity.getDriverTel());
					}
				});
		// 点击标注时将地图移动到该点
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// 获取经纬度
				LatLng ll = new LatLng(marker.getPosition().latitude, marker
						.getPosition().longitude);
				// 更新地图状态
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// Centers the map on the tapped marker; returning true marks the click as handled.
				mBaiduMap.animateMapStatus(u);
				return true;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The driver panel is filled and shown only for order types 2 and above; for lower types
		// its visibility stays as the layout sets it.
		if (llIntentOrderMapEntity.getOrderType() >= 2) {
			llordermap_driver_top_rl.setVisibility(View.VISIBLE);
			llordermap_driver_top_name_tv.setText(llIntentOrderMapEntity
					.getDriverName());
			llordermap_driver_top_cartype_tv.setText(llIntentOrderMapEntity
					.getCarType());
			llordermap_driver_top_carnumber_tv.setText(llIntentOrderMapEntity
					.getCarNumber());
			llordermap_evaluate_tv.setText(String.valueOf(llIntentOrderMapEntity
					.getStar()));
			// Universal Image Loader loads the car image by URL into the round icon view.
			ImageLoader.getInstance().displayImage(
					llIntentOrderMapEntity.getCarImg(),
					llordermap_driver_top_icon_iv);
		}
	}

	/**
	 * 添加所有标注并定位到最后一个标注
	 */
	public void initOverlay() {
		// 清空所有标注
		mBaiduMap.clear();
		// add marker overlay
		LatLng llFrom = new LatLng(from_lat, from_lon);
		LatLng llTo = new LatLng(to_lat, to_lon);
		// Markers go into the list in draw order: start (zIndex 0), destination (1) and, when
		// known, driver (2), so the driver marker draws above the others.
		List<LLOrderMapInfoEntity> info_list = new ArrayList<LLOrderMapInfoEntity>();
		info_list
				.add(new LLOrderMapInfoEntity(llFrom, icon_markfrom, "货源地", 0));
		info_list.add(new LLOrderMapInfoEntity(llTo, icon_markto, "送达地", 1));
		// The driver position is looked up in a map keyed by the driver's phone number; with no
		// entry, only the two address markers are drawn.
		String location_json = MessageReceiver.map_location
				.get(llIntentOrderMapEntity.getDriverTel());
		if (location_json != null) {
			Gson gson = new Gson();
			// The stored value is JSON, parsed into LLNotificationBackEntity for its driver
			// latitude and longitude.
			LLNotificationBackEntity llNotificationBackEntity = gson.fromJson(
					location_json, LLNotificationBackEntity.class);
			LatLng llCar = new LatLng(llNotificationBackEntity.getDriverLat(),
					llNotificationBackEntity.getDriverLng());
			info_list.add(new LLOrderMapInfoEntity(llCar, icon_markcar, "司机", 2));
		}
		for (LLOrderMapInfoEntity info : info_list) {
			LatLng ll = info.getLatLng();
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooItem = new MarkerOptions().position(ll)
					.icon(info.getImgId()).zIndex(info.getIndex());
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(ooItem);
		}
		// 将地图中心移到最后一个标注(更新地图状态)
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info_list.get(
				info_list.size() - 1).getLatLng());
		// Centers on the last entry: the driver when a position exists (index 2 of 3), otherwise
		// the destination (index 1 of 2).
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause, resume and destroy calls passed on to it.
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
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		llordermap_mp.onDestroy();
		llordermap_mp = null;
		is_live = false;
		instance = null;
		// The static flags are reset first so they no longer refer to this activity, then the
		// receiver from initView is unregistered.
		unregisterReceiver(orderMapReceiver);
		super.onDestroy();
	}

	/**
	 * 订单状态提示对话框 0:接单;1:完成订单(关闭后退出页面);
	 */
	private void orderDialog(String message, final int type) {
		final View view = View
				.inflate(LLOrderMapActivity.this, R.layout.llordermap_dialog,
						null);
		TextView title = (TextView) view
				.findViewById(R.id.lldialog_center_title_tv);
		TextView content = (TextView) view
				.findViewById(R.id.lldialog_center_content_tv);
		Button button = (Button) view.findViewById(R.id.lldialog_bt);
		title.setText(getString(R.string.lluserinfo_logout_dialog_title_text));
		content.setText(message);

		// 对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// show() displays the dialog and returns it, so the listeners below are attached once it
		// is already on screen.
		final AlertDialog dialog = builder.setView(view).show();
		// 初始化
		dialog.setCanceledOnTouchOutside(true);
		// Cancel covers touching outside the dialog and the back key; for type 1 it closes the
		// screen just as the button does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (type == 1)
					finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 only dismisses the dialog; type 1 also finishes the activity.
				dialog.dismiss();
				if (type == 1)
					finish();
			}
		});
	}
}
