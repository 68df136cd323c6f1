/*
 * Collects a freight order: car type and goods type picked from lists loaded from the server at
 * start, start and end addresses returned by a chooser screen, an amount, a note and, in booking
 * mode, a date and time from a wheel popup. The "type" intent extra selects immediate mode (0) or
 * booking mode (1) before any view is set up. Each request runs in an LLLoadingShipper subclass
 * whose init posts its outcome to the handler: what 0 shows a price estimate, 1 shows an error
 * text, 2 shows a success text and opens the order detail. The is_click flag blocks a second row
 * tap until the open dialog, popup or screen is closed.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmetia.shipper.adapter.LLUseCarDialogCarTypeAdapter;
import com.solmetia.shipper.adapter.LLUseCarDialogGoodsTypeAdapter;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCarsTypeBackEntity;
import com.solmetia.shipper.entity.LLCarsTypeBackMainEntity;
import com.solmetia.shipper.entity.LLGoodsTypeBackEntity;
import com.solmetia.shipper.entity.LLGoodsTypeBackMainEntity;
import com.solmetia.shipper.entity.LLSubmitOrderBackMainEntity;
import com.solmetia.shipper.entity.LLUseCarCalculateBackMainEntity;
import com.solmetia.shipper.entity.LLUseCarCalculateParamEntity;
import com.solmetia.shipper.entity.LLUseCarChooseAddEntity;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.widget.datepicker.wheelview.OnWheelScrollListener;
import com.solmetia.shipper.widget.datepicker.wheelview.WheelView;
import com.solmetia.shipper.widget.datepicker.wheelview.adapter.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用车管理
 * 
 */
public class LLUseCarActivity extends Activity {
	// 类型。0.立即用车，1.预约用车
	private int type = 0;

	// 顶部
	private TextView lltop_center_title_tv;// 中间标题
	private ImageButton lltop_back_ib;

	// 用车类型
	private RelativeLayout llusecar_cartype_rl;
	private TextView llusecar_cartype_tv;

	// 货物类型
	private RelativeLayout llusecar_goodstype_rl;
	private TextView llusecar_goodstype_tv;

	// 起点地址
	private RelativeLayout llusecar_startadd_rl;
	private TextView llusecar_startadd_tv;

	// 终点地址
	private RelativeLayout llusecar_endadd_rl;
	private TextView llusecar_endadd_tv;

	// 总金额
	private EditText llusecar_money_et;

	// 预约用车时间
	private LinearLayout llusercar_time_ll;
	// 预约用车时间
	private TextView llusecar_datetime_tv;

	// 用车需求
	private EditText llusecar_note_et;

	// 估算费用
	private LinearLayout llusecar_price_ll;
	// 预计距离
	private TextView llprice_detail_longaddr_tv;
	// 起步价
	private TextView llprice_detail_fromprice_tv;
	// 千米价
	private TextView llprice_detail_kilprice_tv;
	// 总路程费用
	private TextView llprice_detail_totalprice_tv;

	/**
	 * Holds the loader most recently built by initData, the estimate button or the next button;
	 * each of these replaces it, so it only ever refers to the latest one.
	 */
	private LLLoadingShipper llLoadingCar;

	/**
	 * Filled by initData when the car-type request returns status 200; the dialog's row positions
	 * index straight into it, and the car-type row refuses to open while it is empty.
	 */
	private List<LLCarsTypeBackEntity> list_car_type = new ArrayList<LLCarsTypeBackEntity>();

	/**
	 * Filled like list_car_type but from the goods-type request; the goods dialog rows index into
	 * it by position.
	 */
	private List<LLGoodsTypeBackEntity> list_goods_type = new ArrayList<LLGoodsTypeBackEntity>();

	/**
	 * -1 means nothing chosen yet; a dialog pick replaces it with the row's getCarId or
	 * getGoodsId, and the estimate and submit checks refuse while it is still -1.
	 */
	private int llusecar_cartype_id = -1;
	private int llusecar_goodstype_id = -1;
	/**
	 * Coordinates from the address chooser, 0 until one is picked; both requests send longitude as
	 * the x field and latitude as the y field.
	 */
	private double llusecar_startadd_lat = 0, llusecar_startadd_lon = 0,
			llusecar_endadd_lat = 0, llusecar_endadd_lon = 0;
	/**
	 * An empty string means no address has been picked yet; every check compares with equals("").
	 */
	private String llusecar_startadd = "", llusecar_endadd = "";
	/**
	 * Set only from the start-address result; submit sends it as "area" and refuses while it is
	 * empty.
	 */
	private String llusecar_city = "";

	private Button llusecar_calculate_bt;
	private Button llusecar_next_bt;

	// 预约时间选择弹窗
	private PopupWindow datetime;

	/**
	 * Built anew by getDatePick each time the popup opens; the scroll listener and the popup's set
	 * button read their current items.
	 */
	private WheelView wheel_year;
	private WheelView wheel_month;
	private WheelView wheel_day;
	private WheelView wheel_hour;
	private WheelView wheel_minute;

	/**
	 * The local time when initView ran; year is also the first entry of the year wheel, so
	 * year-wheel index i stands for year + i, and month is zero-based as Calendar.MONTH returns
	 * it.
	 */
	private int year;
	private int month;
	private int day;

	private int hour;
	private int minute;
	//防止重复点击
	private boolean is_click = true;

	/**
	 * Built with no Looper argument on the activity's construction thread, so handleMessage runs
	 * on the main thread, where view updates are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any message re-enables the rows, so a failed submit, which left is_click false, lets
			// the user try again.
			is_click = true;
			switch (msg.what) {
			// 估算费用传送过来的数据
			case 0:
				// The estimate loader bundles the whole parsed response under this key; each
				// result field is shown with a unit string appended.
				LLUseCarCalculateBackMainEntity llUseCarCalculateBackMainEntity = (LLUseCarCalculateBackMainEntity) msg
						.getData().getSerializable(
								"LLUseCarCalculateBackMainEntity");

				// 显示预计距离和费用明细
				llusecar_price_ll.setVisibility(View.VISIBLE);

				// 预计距离
				llprice_detail_longaddr_tv.setText(llUseCarCalculateBackMainEntity
						.getResult().getLongAddr()
						+ getString(R.string.distance_unit_text));

				// 起步价
				llprice_detail_fromprice_tv
						.setText(llUseCarCalculateBackMainEntity.getResult()
								.getFromPrice()
								+ getString(R.string.distance_start_text));

				// 千米价
				llprice_detail_kilprice_tv.setText(llUseCarCalculateBackMainEntity
						.getResult().getKilPrice()
						+ getString(R.string.price_kill_unit_text));

				// 总路程费用
				llprice_detail_totalprice_tv
						.setText(llUseCarCalculateBackMainEntity.getResult()
								.getTotalPrice()
								+ getString(R.string.price_unit_text));

				break;
				
			//异常
			case 1:
				// A failure posts the server's getMsg text; an empty text shows no toast.
				String errorText = msg.getData().getString("errorText");
				if (!errorText.equals("")) {
					LLToast.show(LLUseCarActivity.this, errorText, Toast.LENGTH_SHORT);
				}
				break;
				
			//提交订单	
			case 2:
				String successText = msg.getData().getString("successText");
				// The submit loader finishes this activity right after posting this message, so
				// the order detail screen takes the form's place.
				int orderId= msg.getData().getInt("orderId");
				if (!successText.equals("")) {
					LLToast.show(LLUseCarActivity.this, successText, Toast.LENGTH_SHORT);
				}
				
				//跳到订单详情
				startActivity(new Intent(LLUseCarActivity.this,LLOrderDetailActivity.class).putExtra("orderId",orderId));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The "type" extra must be read before initView, which uses it for the title and the time
		// row; initListener needs the views found by initView, and initData starts the list
		// requests last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llusecar);
		// 0.立即用车，1.预约用车
		type = this.getIntent().getIntExtra("type", 0);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		// 顶部
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);

		//预约用车时间
		llusercar_time_ll=(LinearLayout) findViewById(R.id.llusercar_time_ll);
		// Only booking mode shows the time row; otherwise it keeps the visibility the layout gives
		// it.
		if (type == 1) {
			lltop_center_title_tv.setText(getString(R.string.llusecar_book_title_text));
			llusercar_time_ll.setVisibility(View.VISIBLE);
		} else {
			lltop_center_title_tv.setText(getString(R.string.llusecar_atonce_title_text));
		}

		// 用车类型
		llusecar_cartype_rl = (RelativeLayout) findViewById(R.id.llusecar_cartype_rl);
		// 货物类型
		llusecar_goodstype_rl = (RelativeLayout) findViewById(R.id.llusecar_goodstype_rl);
		// 起点地址
		llusecar_startadd_rl = (RelativeLayout) findViewById(R.id.llusecar_startadd_rl);
		// 终点地址
		llusecar_endadd_rl = (RelativeLayout) findViewById(R.id.llusecar_endadd_rl);
		// 指定车辆类型
		llusecar_cartype_tv = (TextView) findViewById(R.id.llusecar_cartype_tv);
		// 货物类型
		llusecar_goodstype_tv = (TextView) findViewById(R.id.llusecar_goodstype_tv);
		// 起点地址
		llusecar_startadd_tv = (TextView) findViewById(R.id.llusecar_startadd_tv);
		// 终点地址
		llusecar_endadd_tv = (TextView) findViewById(R.id.llusecar_endadd_tv);
		// 总金额
		llusecar_money_et = (EditText) findViewById(R.id.llusecar_money_et);

		//初始化预约用车时间
		llusecar_datetime_tv= (TextView) findViewById(R.id.llusecar_datetime_tv);
		llusecar_note_et=(EditText) findViewById(R.id.llusecar_note_et);
		// These fields give both the default text of the time row and the base values of the
		// wheels in getDatePick.
		Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour=c.get(Calendar.HOUR_OF_DAY);
        minute=c.get(Calendar.MINUTE);
        
        // Rebuilt from the fields so the text matches the wheel defaults; "yyyy-MM-dd HH:mm" drops
        // seconds, so 9:05 in the morning renders as 09:05.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month,day,hour,minute);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateTime=sdf.format(calendar.getTime());
        llusecar_datetime_tv.setText(dateTime);
        
		// 估算费用
		llusecar_price_ll = (LinearLayout) findViewById(R.id.llusecar_price_ll);
		// 预计距离
		llprice_detail_longaddr_tv = (TextView) findViewById(R.id.llprice_detail_longaddr_tv);
		// 起步价
		llprice_detail_fromprice_tv = (TextView) findViewById(R.id.llprice_detail_fromprice_tv);
		// 千米价
		llprice_detail_kilprice_tv = (TextView) findViewById(R.id.llprice_detail_kilprice_tv);
		// 总路程费用
		llprice_detail_totalprice_tv = (TextView) findViewById(R.id.llprice_detail_totalprice_tv);
		// 估算费用
		llusecar_calculate_bt = (Button) findViewById(R.id.llusecar_calculate_bt);
		llusecar_next_bt = (Button) findViewById(R.id.llusecar_next_bt);
	}

	private void initListener() {
		// 顶部
		lltop_back_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LLUseCarActivity.this.finish();
			}
		});

		// 用车类型
		llusecar_cartype_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While is_click is false the tap is ignored without any message.
				if (is_click) {
					if (list_car_type.size() == 0) {
						LLToast.show(
								LLUseCarActivity.this,
								getString(R.string.llusecar_cartype_error_text),
								Toast.LENGTH_SHORT);
					} else {
						// The flag is cleared only when the dialog really opens, so the empty-list
						// toast leaves the rows usable.
						is_click = false;
						dialog_list(0);
					}
				}
			}
		});

		// 货物类型
		llusecar_goodstype_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					if (list_goods_type.size() == 0) {
						LLToast.show(
								LLUseCarActivity.this,
								getString(R.string.llusecar_goodstype_error_text),
								Toast.LENGTH_SHORT);
					} else {
						is_click = false;
						dialog_list(1);
					}
				}
			}
		});
		// 起点地址
		llusecar_startadd_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// Both address rows use request code 0; onActivityResult tells them apart by
					// resultCode, treating 1 as the start address and 2 as the end address, the
					// same numbers passed here as "type".
					startActivityForResult(new Intent(LLUseCarActivity.this,
							LLUseCarChooseAddActivity.class).putExtra("type",
							1), 0);
				}

			}
		});

		// 终点地址
		llusecar_endadd_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					startActivityForResult(new Intent(LLUseCarActivity.this,
							LLUseCarChooseAddActivity.class).putExtra("type",
							2), 0);
				}

			}
		});

		//预约用车事件
		llusercar_time_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					popwindow_date();
				}
				
			}
		});
		// 估算费用
		llusecar_calculate_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other rows, this button does not check is_click, and it needs only
				// the car type and both addresses, not the goods type.
				if (llusecar_cartype_id == -1) {
					LLToast.show(LLUseCarActivity.this,
							getString(R.string.llusecar_cartype_text), Toast.LENGTH_SHORT);
				} else if (llusecar_startadd.equals("")) {
					LLToast.show(LLUseCarActivity.this,
							getString(R.string.llusecar_startadd_text), Toast.LENGTH_SHORT);
				} else if (llusecar_endadd.equals("")) {
					LLToast.show(LLUseCarActivity.this,
							getString(R.string.llusecar_endadd_text), Toast.LENGTH_SHORT);
				} else {
					// The estimate body is the Gson form of the parameter entity, holding the car
					// type id and the two coordinate pairs.
					llLoadingCar = new LLLoadingShipper(LLUseCarActivity.this,
							true) {

						@Override
						public void init() {
							Gson gson = new Gson();
							LLUseCarCalculateParamEntity llUseCarCalculateParamEntity = new LLUseCarCalculateParamEntity();
							llUseCarCalculateParamEntity
									.setCarTypeId(llusecar_cartype_id);
							llUseCarCalculateParamEntity
									.setFromAddrx(llusecar_startadd_lon);
							llUseCarCalculateParamEntity
									.setFromAddry(llusecar_startadd_lat);
							llUseCarCalculateParamEntity
									.setToAddrx(llusecar_endadd_lon);
							llUseCarCalculateParamEntity
									.setToAddry(llusecar_endadd_lat);
							String json_param = gson
									.toJson(llUseCarCalculateParamEntity);
							String json_back = new LLHttpUtils().myPost(
									LLUseCarActivity.this, base_url
											+ "nowpublish/next", json_param);
							LLUseCarCalculateBackMainEntity llUseCarCalculateBackMainEntity = gson
									.fromJson(json_back,
											LLUseCarCalculateBackMainEntity.class);
							// Status 200 sends the parsed entity as message 0 for the price panel;
							// any other status sends the server message as an error.
							if (llUseCarCalculateBackMainEntity.status == 200) {
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"LLUseCarCalculateBackMainEntity",
										llUseCarCalculateBackMainEntity);
								Message msg = new Message();
								msg.setData(bundle);
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("errorText",
										llUseCarCalculateBackMainEntity.getMsg());
								Message msg = new Message();
								msg.setData(bundle);
								msg.what = 1;
								handler.sendMessage(msg);
							}

						}
					};
					llLoadingCar.start();
				}

			}
		});

		// 下一步
		llusecar_next_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: login, car type, goods type, start address, city, end
				// address, amount; the first failure shows its toast and re-enables the rows.
				if (is_click) {
					is_click = false;
					// An empty stored account sends the user to the login screen; is_click stays
					// false here and onResume restores it on return.
					if (LLSolmeTiaApplication.getInstance().getSharedPreferences()
							.getUserAccount().equals("")) {
						startActivity(new Intent(LLUseCarActivity.this,
								LLLoginActivity.class));

					} else if (llusecar_cartype_id == -1) {
						LLToast.show(LLUseCarActivity.this,
								getString(R.string.llusecar_cartype_text), Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llusecar_goodstype_id == -1) {
						LLToast.show(LLUseCarActivity.this,
								getString(R.string.llusecar_goodstype_text), Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llusecar_startadd.equals("")) {
						LLToast.show(
								LLUseCarActivity.this,
								getString(R.string.llusecar_startadd_error_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llusecar_city.equals("")) {
						LLToast.show(LLUseCarActivity.this,
								getString(R.string.llusecar_city_error_text), Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llusecar_endadd.equals("")) {
						LLToast.show(LLUseCarActivity.this,
								getString(R.string.llusecar_endadd_error_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llusecar_money_et.getText().toString().trim()
							.length() == 0) {
						LLToast.show(LLUseCarActivity.this,
								getString(R.string.llusecar_totalmoney_hint_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else {
						llLoadingCar = new LLLoadingShipper(
								LLUseCarActivity.this, true) {

							@Override
							public void init() {
								Gson gson = new Gson();
								// The submit body is built field by field, adding the stored user
								// account and name to the form values.
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("carTypeId",
										llusecar_cartype_id);
								jsonObject.addProperty("goodsTypeId",
										llusecar_goodstype_id);
								jsonObject.addProperty("userAccount",
										LLSolmeTiaApplication.getInstance()
												.getSharedPreferences()
												.getUserAccount());
								jsonObject.addProperty("userName",
										LLSolmeTiaApplication.getInstance()
												.getSharedPreferences()
												.getUserName());
								jsonObject.addProperty("fromAddr",
										llusecar_startadd);
								jsonObject.addProperty("area", llusecar_city);
								jsonObject.addProperty("toAddr",
										llusecar_endadd);
								jsonObject.addProperty("fromAddrx",
										llusecar_startadd_lon);
								jsonObject.addProperty("fromAddry",
										llusecar_startadd_lat);
								jsonObject.addProperty("toAddrx",
										llusecar_endadd_lon);
								jsonObject.addProperty("toAddry",
										llusecar_endadd_lat);
								// The amount is sent as the text typed, not as a number.
								jsonObject.addProperty("totalMoney",
										llusecar_money_et.getText()
												.toString());
								if (llusecar_note_et.getText().toString()!=null) {
									jsonObject.addProperty("remark",
											llusecar_note_et.getText()
											.toString());
								}else{
									jsonObject.addProperty("remark","");
								}
								// Booking mode sends "subscribe" with the time row's "yyyy-MM-dd
								// HH:mm" text; immediate mode sends "atOnce" with an empty
								// publishTime.
								if (type==1) {
									jsonObject.addProperty("pubType", "subscribe");
									jsonObject.addProperty("publishTime",
											llusecar_datetime_tv.getText()
											.toString());
								}else {
									jsonObject.addProperty("pubType", "atOnce");
									jsonObject.addProperty("publishTime", "");
								}
								
								String json_back = new LLHttpUtils().myPost(
										LLUseCarActivity.this, base_url
												+ "nowpublish/submit",
										jsonObject.toString());
								LLSubmitOrderBackMainEntity llSubmitOrderBackMainEntity = gson
										.fromJson(json_back,
												LLSubmitOrderBackMainEntity.class);
								// On status 200 the success text and the order id go to the
								// handler as message 2, and the activity finishes; any other
								// status becomes an error toast.
								if (llSubmitOrderBackMainEntity.getStatus() == 200) {
									Bundle bundle = new Bundle();
									bundle.putString("successText",
											llSubmitOrderBackMainEntity.getMsg());
									bundle.putInt("orderId",
											llSubmitOrderBackMainEntity.getResult().getOrderId());
									Message msg = new Message();
									msg.setData(bundle);
									msg.what = 2;
									handler.sendMessage(msg);
									LLUseCarActivity.this.finish();
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("errorText",
											llSubmitOrderBackMainEntity.getMsg());
									Message msg = new Message();
									msg.setData(bundle);
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						};
						llLoadingCar.start();
					}

				}
			}
		});
	}

	/**
	 * Requests goods types, then car types, each with an empty body, and only then parses both. A
	 * status other than 200 posts that response's message as its own error, so both failing gives
	 * two toasts. The lists are appended to, not replaced, and this runs once from onCreate.
	 */
	private void initData() {
		llLoadingCar = new LLLoadingShipper(LLUseCarActivity.this, true) {

			@Override
			public void init() {
				Gson gson = new Gson();
				String json_back_goods_type = new LLHttpUtils().myPost(
						LLUseCarActivity.this, base_url + "type/goodstype", "");
				String json_back_cars_type = new LLHttpUtils().myPost(
						LLUseCarActivity.this, base_url + "type/cartype", "");
				LLGoodsTypeBackMainEntity llGoodsTypeBackMainEntity = gson
						.fromJson(json_back_goods_type,
								LLGoodsTypeBackMainEntity.class);
				LLCarsTypeBackMainEntity llCarsBackMainEntity = gson.fromJson(
						json_back_cars_type, LLCarsTypeBackMainEntity.class);
				if (llGoodsTypeBackMainEntity.getStatus() == 200) {
					list_goods_type.addAll(llGoodsTypeBackMainEntity
							.getResult().getList());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("errorText",
							llGoodsTypeBackMainEntity.getMsg());
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				}

				if (llCarsBackMainEntity.getStatus() == 200) {
					list_car_type.addAll(llCarsBackMainEntity.getResult()
							.getList());
				} else {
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

	/**
	 * 
	 * @param type
	 *            0.车辆类型，1货物类型
	 */
	private void dialog_list(int type) {
		// The type parameter shadows the activity's type field: 0 shows the car-type list and any
		// other value shows the goods-type list.
		View view = View.inflate(this, R.layout.llusecar_dialog_list, null);
		TextView title = (TextView) view
				.findViewById(R.id.lldialog_center_title_tv);
		final ListView lv = (ListView) view.findViewById(R.id.lldialog_lv);
		if (type == 0) {
			title.setText(getString(R.string.llusecar_cartype_title_text));
			lv.setAdapter(new LLUseCarDialogCarTypeAdapter(this, list_car_type));
		} else {
			title.setText(getString(R.string.llusecar_goodstype_title_text));
			lv.setAdapter(new LLUseCarDialogGoodsTypeAdapter(this,
					list_goods_type));
		}

		Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setView(view).show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				is_click=true;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// dismiss() does not fire the cancel listener, so the flag has to be reset here as
				// well.
				is_click=true;
				dialog.dismiss();
				if (type == 0) {
					llusecar_cartype_id = list_car_type.get(position)
							.getCarId();
					llusecar_cartype_tv.setText(list_car_type.get(position)
							.getCarType());
				} else {
					llusecar_goodstype_id = list_goods_type.get(position)
							.getGoodsId();
					llusecar_goodstype_tv.setText(list_goods_type
							.get(position).getGoodsType());
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: 1 is the start address, 2 the end address,
		// and any other code, such as RESULT_CANCELED when the user backs out, changes nothing.
		switch (resultCode) {
		// 起点
		case 1:
			// The chooser returns its pick as a serializable under this key; only the start result
			// also updates the city.
			LLUseCarChooseAddEntity llUseCarChooseAddEntity = (LLUseCarChooseAddEntity) data
					.getSerializableExtra("LLUseCarChooseAddEntity");
			llusecar_startadd_tv.setText(llUseCarChooseAddEntity.getAddress());
			llusecar_startadd = llUseCarChooseAddEntity.getAddress();
			llusecar_city = llUseCarChooseAddEntity.getCity();
			llusecar_startadd_lat = llUseCarChooseAddEntity.getLat();
			llusecar_startadd_lon = llUseCarChooseAddEntity.getLon();
			break;
		// 终点
		case 2:
			LLUseCarChooseAddEntity endAddEntity = (LLUseCarChooseAddEntity) data
					.getSerializableExtra("LLUseCarChooseAddEntity");
			llusecar_endadd_tv.setText(endAddEntity.getAddress());
			llusecar_endadd = endAddEntity.getAddress();
			llusecar_endadd_lat = endAddEntity.getLat();
			llusecar_endadd_lon = endAddEntity.getLon();
			break;

		default:
			break;
		}
	}
	
	// 添加滚动监听
  		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

  			public void onScrollingStarted(WheelView wheel) {
  			}

  			public void onScrollingFinished(WheelView wheel) {
  				// Month-wheel index 0 is January, so +1 gives the 1-12 that getDay expects; for
  				// example year index 1 and month index 1 give year + 1 and February.
  				int n_year = wheel_year.getCurrentItem() + year;
  				int n_month = wheel_month.getCurrentItem() + 1;
  				
  				// Only the day adapter is replaced; the day wheel's current item is left
  				// unchanged.
  				initDay(n_year, n_month);

  			}
  		};


    
	
	/**
  	 * 日期
  	 */
  	private View getDatePick() {

  		// The cur values equal the fields, so the year wheel starts at index 0, the month wheel at
  		// the zero-based month, the day wheel at day - 1, and the hour and minute wheels at their
  		// own values, because those wheels start at 0.
  		int curYear = year;
  		int curMonth = month + 1;
  		int curDate = day;

  		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
  				.inflate(R.layout.wheel_date_picker, null);

  		wheel_year = (WheelView) view.findViewById(R.id.year);
  		// Seven years, from this year to six years on; cyclic, so scrolling past the last one
  		// wraps back to the first.
  		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, year, year+6);
  		yearAdapter.setLabel(getString(R.string.llusecar_book_year_text));
  		wheel_year.setViewAdapter(yearAdapter);
  		wheel_year.setCyclic(true);
  		wheel_year.addScrollingListener(scrollListener);

  		wheel_month = (WheelView) view.findViewById(R.id.month);
  		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
  		monthAdapter.setLabel(getString(R.string.llusecar_book_month_text));
  		wheel_month.setViewAdapter(monthAdapter);
  		wheel_month.setCyclic(true);
  		wheel_month.addScrollingListener(scrollListener);

  		wheel_day = (WheelView) view.findViewById(R.id.day);
  		initDay(curYear, curMonth);
  		wheel_day.setCyclic(true);

  		
  		wheel_hour = (WheelView) view.findViewById(R.id.min);
  		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this,0,23, "%02d");
  		hourAdapter.setLabel(getString(R.string.llusecar_book_hour_text));
  		wheel_hour.setViewAdapter(hourAdapter);
  		wheel_hour.setCyclic(true);
  		// The day wheel gets no scroll listener, so scrolling it never rebuilds the day adapter.
  		wheel_hour.addScrollingListener(scrollListener);

  		wheel_minute = (WheelView) view.findViewById(R.id.sec);
  		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this,0, 59, "%02d");
  		minuteAdapter.setLabel(getString(R.string.llusecar_book_min_text));
  		wheel_minute.setViewAdapter(minuteAdapter);
  		wheel_minute.setCyclic(true);
  		wheel_minute.addScrollingListener(scrollListener);

  		wheel_year.setVisibleItems(7);
  		wheel_month.setVisibleItems(7);
  		wheel_day.setVisibleItems(7);
  		wheel_hour.setVisibleItems(7);
  		wheel_minute.setVisibleItems(7);

  		wheel_year.setCurrentItem(curYear - year);
  		wheel_month.setCurrentItem(curMonth - 1);
  		wheel_day.setCurrentItem(curDate - 1);
  		wheel_hour.setCurrentItem(hour);
  		wheel_minute.setCurrentItem(minute);

  		return view;
  	}

  	/**
  	 * month is 1-12. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and 2 gives 29 when year % 4 is 0, else 28.
  	 * Anything else, out-of-range values included, gives 30. The parameters shadow the fields year
  	 * and day.
  	 */
  	private int getDay(int year, int month) {
  		int day = 30;
  		boolean leapYear = false;
  		switch (year % 4) {
  		case 0:
  			leapYear = true;
  			break;
  		default:
  			leapYear = false;
  			break;
  		}
  		switch (month) {
  		case 1:
  		case 3:
  		case 5:
  		case 7:
  		case 8:
  		case 10:
  		case 12:
  			day = 31;
  			break;
  		case 2:
  			if (leapYear)
  				day = 29;
  			else
  				day = 28;
  			break;
  		default:
  			day = 30;
  			break;
  		}
  		return day;
  	}

  	private void initDay(int selectedYear, int selectedMonth) {
  		// The range runs from 1 to the month's length, so a month value of 4 gives 1-30 and 2
  		// gives 28 or 29; wheel_day must already be found.
  		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, getDay(selectedYear, selectedMonth), "%02d");
  		dayAdapter.setLabel(getString(R.string.llusecar_book_day_text));
  		wheel_day.setViewAdapter(dayAdapter);

  	}
  	/**
  	 * A new popup and new wheels are built on every open; the wheel view is added before the popup
  	 * is shown at the bottom of the time row's window.
  	 */
  	private void popwindow_date() {

  		LayoutInflater inflater = (LayoutInflater) LLUseCarActivity.this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
  		View layout = inflater.inflate(R.layout.llusecar_datetime, null);
  		datetime = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
  				LinearLayout.LayoutParams.WRAP_CONTENT);
  		datetime.setFocusable(true);
  		// However the popup closes, a tap outside it included, the rows take taps again.
  		datetime.setOnDismissListener(new PopupWindow.OnDismissListener() {

  			@Override
  			public void onDismiss() {
  				is_click=true;
  			}
  		});
  		LinearLayout llusecar_datetime_ll = (LinearLayout) layout
  				.findViewById(R.id.llusecar_datetime_ll);
  		Button llusecar_setdatetime_bt = (Button) layout
  				.findViewById(R.id.llusecar_setdatetime_bt);
  		
  		llusecar_datetime_ll.addView(getDatePick());
  		
  		

  		datetime.update();
  		datetime.showAtLocation(llusercar_time_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  		
  		llusecar_setdatetime_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The month index goes to Calendar unchanged because Calendar months are
				// zero-based. For example, indices 1, 2, 4, 9, 30 on base year Y set Y+1, March,
				// day 5, 09:30, and the text reads "(Y+1)-03-05 09:30". Calendar is lenient by
				// default, so a day past the month's end rolls into the next month.
				int w_year=wheel_year.getCurrentItem() + year;
				int w_month=wheel_month.getCurrentItem();
				int w_day=wheel_day.getCurrentItem() + 1;
				int w_hour=wheel_hour.getCurrentItem();
				int w_min=wheel_minute.getCurrentItem();
				 Calendar calendar = Calendar.getInstance();
			        calendar.set(w_year, w_month,w_day, w_hour, w_min);
			        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			        String dateTime=sdf.format(calendar.getTime());
			        llusecar_datetime_tv.setText(dateTime);
			        // Resetting here as well as in the dismiss listener leaves the rows enabled
			        // however the popup closes.
			        is_click=true;
  				datetime.dismiss();
			}
		});
  		
  		
  		// The layout must be focusable in touch mode so that its key listener receives the Back
  		// key.
  		layout.setFocusableInTouchMode(true);
  		// Back dismisses the popup and re-enables is_click.
  		layout.setOnKeyListener(new OnKeyListener() {

  			@Override
  			public boolean onKey(View v, int keyCode, KeyEvent event) {
  				if (keyCode == KeyEvent.KEYCODE_BACK && datetime.isShowing()) {
  					is_click=true;
  					datetime.dismiss();
  					return true;

  				}

  				return false;
  			}
  		});
  	}
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
  		// Returning from the address chooser or the login screen leaves is_click false, because
  		// those paths never reset it; any resume re-enables the rows.
  		if (!is_click) {
			is_click=true;
		}
  	}
}
