/*
 * Shows the details of one order, fetched from a server by the order id passed in the launching
 * intent, and lets the user pay for it or rate its driver. initData builds a request inside an
 * LLLoadingShipper, parses the reply with Gson into llOrderDetailBackMainEntity and hands the
 * outcome to the handler as a message, and the handler fills the views according to order type and
 * pay mode. The main button either posts a star rating for order type 3 or opens the pay type
 * screen, with replies coming back as handler messages 1 or 2. A broadcast with action
 * "OrderDetailReceiver" reloads the order without a loading indicator and sets result 1. The
 * shared is_click flag blocks repeated taps until a handler message or onResume clears it.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLDriverRemarkParamEntity;
import com.solmetia.shipper.entity.LLIntentOrderMapEntity;
import com.solmetia.shipper.entity.LLMainBackMainEntity;
import com.solmetia.shipper.entity.LLOrderDetailBackMainEntity;
import com.solmetia.shipper.entity.LLOrderDetailParamEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.solmetia.shipper.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LLOrderDetailActivity extends Activity {

	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private ImageButton lltop_orderlocal_ib;

	private RelativeLayout llorderdetail_driver_top_rl;
	private RoundImageView llorderdetail_driver_top_icon_iv;
	private TextView llorderdetail_driver_top_name_tv;
	private TextView llorderdetail_driver_top_cartype_tv;
	private TextView llorderdetail_driver_top_carnumber_tv;
	private ImageView llorderdetail_driver_top_phone_iv;
	private LinearLayout llorderdetail_score_ll;
	private TextView llorderdetail_score_state_title_tv;
	private RatingBar llorderdetail_score_state_ratingbar;
	private LinearLayout llorderdetail_remark_ll;
	private TextView llorderdetail_remark_tv;

	private TextView llorderdetail_time_tv;
	private TextView llorderdetail_state_tv;
	private TextView llorderdetail_startadd_tv;
	private TextView llorderdetail_endadd_tv;
	private TextView llorderdetail_paytype_tv;
	private ImageView llorderdetail_goodsarrive_iv;

	private View llprice_detail_bottom_line_v;
	private RelativeLayout llprice_detail_totalprice_rl;
	private TextView llorderdetail_totalprice_tv;
	private Button llorderdetail_pay_bt;

	private LLLoadingShipper llLoadingCar;

	/**
	 * Last parsed order reply; it is replaced on every load, whether or not the status was 200,
	 * and every click handler and handler case reads it.
	 */
	private LLOrderDetailBackMainEntity llOrderDetailBackMainEntity;

	/**
	 * Registered at the end of initView and unregistered in onDestroy, so the two calls stay
	 * paired for each activity instance.
	 */
	private OrderDetailReceiver orderDetailReceiver = new OrderDetailReceiver();
	/**
	 * Tap guard shared by the map, phone and main buttons: a tap sets it false and the next
	 * handler message or onResume sets it true again.
	 */
	private boolean is_click = true;
	/**
	 * Star value most recently reported by the rating bar, sent with the rating request; it stays
	 * 0 until the bar reports a change.
	 */
	private double score;
	/**
	 * Screen width in pixels from initView, used to scale the goods arrival photo to full width.
	 */
	private int window_width;

	/**
	 * Static, so it is shared by all instances: true from onCreate until onDestroy of the most
	 * recent one.
	 */
	public static boolean is_live = false;
	/**
	 * Static order id read from the intent extra "orderId", defaulting to 0, and used by both the
	 * detail and the rating request bodies.
	 */
	public static int orderId;

	/**
	 * Message codes: 0 means details loaded, 1 means the rating was accepted, and 2 means the
	 * server returned a non-200 status, with its message under "errorText".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including errors, re-enables taps, so a failed request does not leave
			// the buttons locked.
			is_click = true;
			switch (msg.what) {
			case 0:
				// The driver header is shown for every order type except 1, which presumably has
				// no driver data to show.
				if (llOrderDetailBackMainEntity.getResult().getOrderType() != 1) {
					llorderdetail_driver_top_rl.setVisibility(View.VISIBLE);
					llorderdetail_driver_top_name_tv.setText(llOrderDetailBackMainEntity.getResult().getDriverName());
					llorderdetail_driver_top_cartype_tv.setText(llOrderDetailBackMainEntity.getResult().getCarType());
					llorderdetail_driver_top_carnumber_tv.setText(llOrderDetailBackMainEntity.getResult()
							.getCarNumber());
					ImageLoader.getInstance().displayImage(llOrderDetailBackMainEntity.getResult().getCarImg(),
							llorderdetail_driver_top_icon_iv);
				}
				// The order type selects the state text and which of the main button, the map
				// button and the score block are visible; types 5, 6 and 7 behave alike.
				switch (llOrderDetailBackMainEntity.getResult().getOrderType()) {
				case 1:
					llorderdetail_state_tv.setText(getString(R.string.order_state_make_order_text));
					break;
				case 2:
					llorderdetail_state_tv.setText(getString(R.string.order_state_against_order_text));
					// For type 2 the main button is a pay button, and its click opens
					// LLChoosePayTypeActivity.
					llorderdetail_pay_bt.setVisibility(View.VISIBLE);
					llorderdetail_pay_bt.setText(getString(R.string.llorderdetail_pay_button_text));
					break;
				// For type 3 the rating bar stays editable and the button is shown; its label is
				// switched to the evaluate text below because the type is above 2.
				case 3:
					llorderdetail_state_tv.setText(getString(R.string.order_state_evaluate_none_text));
					lltop_orderlocal_ib.setVisibility(View.GONE);
					llorderdetail_score_ll.setVisibility(View.VISIBLE);
					llorderdetail_pay_bt.setVisibility(View.VISIBLE);
					break;
				// For type 4 the stored star is shown read-only and the button is hidden, since
				// the order has already been rated.
				case 4:
					llorderdetail_state_tv.setText(getString(R.string.order_state_pay_none_text));
					lltop_orderlocal_ib.setVisibility(View.GONE);
					llorderdetail_pay_bt.setVisibility(View.GONE);
					llorderdetail_score_ll.setVisibility(View.VISIBLE);
					llorderdetail_score_state_title_tv.setText(getString(R.string.llorderdetail_score_done_title_text));
					llorderdetail_score_state_ratingbar.setRating(llOrderDetailBackMainEntity.getResult()
							.getStar());
					llorderdetail_score_state_ratingbar.setIsIndicator(true);
					break;
				case 5:
					llorderdetail_state_tv.setText(getString(R.string.llchoosepaytype_pay_text));
					llorderdetail_pay_bt.setVisibility(View.GONE);
					break;
				case 6:
					llorderdetail_state_tv.setText(getString(R.string.llchoosepaytype_pay_text));
					llorderdetail_pay_bt.setVisibility(View.GONE);
					break;
				case 7:
					llorderdetail_state_tv.setText(getString(R.string.llchoosepaytype_pay_text));
					llorderdetail_pay_bt.setVisibility(View.GONE);
					break;
				}
				// Above type 2, pay modes 5, 6 and 7 each pick a pay type text, and any other mode
				// leaves the text as it was. Types 1 and 2 show the same text as the type 2 state.
				if (llOrderDetailBackMainEntity.getResult().getOrderType() > 2) {
					llorderdetail_pay_bt.setText(getString(R.string.llorderdetail_evaluate_button_text));
					switch (llOrderDetailBackMainEntity.getResult().getPayMode()) {
					case 5:
						llorderdetail_paytype_tv.setText(getString(R.string.llchoosepaytype_send_pay_text));
						break;
					case 6:
						llorderdetail_paytype_tv.setText(getString(R.string.llchoosepaytype_recive_pay_text));
						break;
					case 7:
						llorderdetail_paytype_tv.setText(getString(R.string.llchoosepaytype_underline_text));
						break;
					}
				} else {
					llorderdetail_paytype_tv.setText(getString(R.string.order_state_against_order_text));
				}
				// The price value is concatenated directly with the unit string.
				llorderdetail_totalprice_tv.setText(llOrderDetailBackMainEntity.getResult().getOrderPrice()
						+ getString(R.string.price_unit_text));
				llorderdetail_time_tv.setText(llOrderDetailBackMainEntity.getResult().getOrderTime());
				llorderdetail_startadd_tv.setText(getString(R.string.llorderdetail_startadd_title_text)
						+ llOrderDetailBackMainEntity.getResult().getFromAddr());
				llorderdetail_endadd_tv.setText(getString(R.string.llorderdetail_endadd_title_text)
						+ llOrderDetailBackMainEntity.getResult().getToAddr());
				// An empty image URL skips the arrival photo; otherwise the remark block and the
				// image view are both made visible.
				if (!llOrderDetailBackMainEntity.getResult().getGoodsArriveImg().equals("")) {
					llorderdetail_remark_ll.setVisibility(View.VISIBLE);
					llorderdetail_goodsarrive_iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().loadImage(llOrderDetailBackMainEntity.getResult().getGoodsArriveImg(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The layout height keeps the image's aspect ratio at full
									// screen width. For example, on a 1080-pixel-wide screen an
									// 800 by 600 image gets 1080 * 600 / 800 = 810 pixels, and
									// multiplying before dividing keeps the integer result exact
									// there.
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
									int image_height = window_width * height / width;
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, image_height);
									llorderdetail_goodsarrive_iv.setLayoutParams(params);
									llorderdetail_goodsarrive_iv.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
				}
				// The remark shares the remark block with the arrival photo, so either one being
				// present makes the block visible.
				if (!llOrderDetailBackMainEntity.getResult().getRemark().equals("")) {
					llorderdetail_remark_ll.setVisibility(View.VISIBLE);
					llorderdetail_remark_tv.setVisibility(View.VISIBLE);
					llorderdetail_remark_tv.setText(llOrderDetailBackMainEntity.getResult().getRemark());
				}
				break;
			// Switches the screen to the rated state in place instead of reloading, and
			// setResult(1) lets the caller know the order changed.
			case 1:
				llorderdetail_score_state_title_tv.setText(getString(R.string.llorderdetail_score_done_title_text));
				llorderdetail_score_state_ratingbar.setIsIndicator(true);
				llorderdetail_state_tv.setText(getString(R.string.order_state_pay_none_text));
				llorderdetail_pay_bt.setVisibility(View.GONE);
				setResult(1);
				break;
			case 2:
				String errorText = msg.getData().getString("errorText");
				// Only a non-empty server message is toasted; an empty message clears the tap
				// guard silently.
				if (!errorText.equals("")) {
					LLToast.show(LLOrderDetailActivity.this, errorText, Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llorderdetail);
		is_live = true;
		// orderId must be set before initData runs, because the request body reads the static
		// field.
		orderId = getIntent().getIntExtra("orderId", 0);
		// Views are looked up before listeners are attached and before any handler message can
		// touch them.
		initView();
		initListener();
		initData(true);
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's full pixel width once, for photo scaling.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		window_width = dm.widthPixels;
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llorderdetail_title_text));
		lltop_orderlocal_ib = (ImageButton) findViewById(R.id.lltop_orderlocal_ib);
		lltop_orderlocal_ib.setVisibility(View.VISIBLE);

		llorderdetail_driver_top_rl = (RelativeLayout) findViewById(R.id.llorderdetail_driver_top_rl);
		llorderdetail_driver_top_icon_iv = (RoundImageView) findViewById(R.id.llorderdetail_driver_top_icon_iv);
		llorderdetail_driver_top_name_tv = (TextView) findViewById(R.id.llorderdetail_driver_top_name_tv);
		llorderdetail_driver_top_cartype_tv = (TextView) findViewById(R.id.llorderdetail_driver_top_cartype_tv);
		llorderdetail_driver_top_carnumber_tv = (TextView) findViewById(R.id.llorderdetail_driver_top_carnumber_tv);
		llorderdetail_driver_top_phone_iv = (ImageView) findViewById(R.id.llorderdetail_driver_top_phone_iv);
		llorderdetail_score_ll = (LinearLayout) findViewById(R.id.llorderdetail_score_ll);
		llorderdetail_score_state_ratingbar = (RatingBar) findViewById(R.id.llorderdetail_score_state_ratingbar);
		llorderdetail_remark_ll = (LinearLayout) findViewById(R.id.llorderdetail_remark_ll);
		llorderdetail_score_state_title_tv = (TextView) findViewById(R.id.llorderdetail_score_state_title_tv);
		llorderdetail_remark_tv = (TextView) findViewById(R.id.llorderdetail_remark_tv);

		llorderdetail_time_tv = (TextView) findViewById(R.id.llorderdetail_time_tv);
		llorderdetail_state_tv = (TextView) findViewById(R.id.llorderdetail_state_tv);
		llorderdetail_startadd_tv = (TextView) findViewById(R.id.llorderdetail_startadd_tv);
		llorderdetail_endadd_tv = (TextView) findViewById(R.id.llorderdetail_endadd_tv);
		llorderdetail_paytype_tv = (TextView) findViewById(R.id.llorderdetail_paytype_tv);
		llorderdetail_goodsarrive_iv = (ImageView) findViewById(R.id.llorderdetail_goodsarrive_iv);

		llprice_detail_bottom_line_v = findViewById(R.id.llprice_detail_bottom_line_v);
		llprice_detail_totalprice_rl = (RelativeLayout) findViewById(R.id.llprice_detail_totalprice_rl);
		// The price detail separator and the total price row are hidden on this screen.
		llprice_detail_bottom_line_v.setVisibility(View.GONE);
		llprice_detail_totalprice_rl.setVisibility(View.GONE);

		llorderdetail_totalprice_tv = (TextView) findViewById(R.id.llorderdetail_totalprice_tv);
		llorderdetail_pay_bt = (Button) findViewById(R.id.llorderdetail_pay_bt);

		// Registered here rather than in onResume, so refresh broadcasts also reach the screen
		// while it is paused behind another activity.
		registerReceiver(orderDetailReceiver, new IntentFilter(OrderDetailReceiver.ACTION));
	}

	private void initListener() {
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lltop_orderlocal_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map needs the loaded order, so a tap before it loads or after the load failed
				// does nothing. is_click is only set back to true on resume or by a handler message.
				if (is_click && llOrderDetailBackMainEntity != null && llOrderDetailBackMainEntity.getResult() != null) {
					is_click = false;
					LLIntentOrderMapEntity llIntentOrderMapEntity = new LLIntentOrderMapEntity();
					llIntentOrderMapEntity.setFromAddrx(llOrderDetailBackMainEntity.getResult().getFromAddrx());
					llIntentOrderMapEntity.setFromAddry(llOrderDetailBackMainEntity.getResult().getFromAddry());
					llIntentOrderMapEntity.setOrderId(llOrderDetailBackMainEntity.getResult().getOrderId());
					llIntentOrderMapEntity.setOrderPrice(llOrderDetailBackMainEntity.getResult().getOrderPrice());
					llIntentOrderMapEntity.setToAddrx(llOrderDetailBackMainEntity.getResult().getToAddrx());
					llIntentOrderMapEntity.setToAddry(llOrderDetailBackMainEntity.getResult().getToAddry());
					llIntentOrderMapEntity.setCarImg(llOrderDetailBackMainEntity.getResult().getCarImg());
					llIntentOrderMapEntity.setCarNumber(llOrderDetailBackMainEntity.getResult().getCarNumber());
					llIntentOrderMapEntity.setDriverName(llOrderDetailBackMainEntity.getResult().getDriverName());
					llIntentOrderMapEntity.setCarType(llOrderDetailBackMainEntity.getResult().getCarType());
					llIntentOrderMapEntity.setDriverTel(llOrderDetailBackMainEntity.getResult().getDriverTel());
					llIntentOrderMapEntity.setStar(llOrderDetailBackMainEntity.getResult().getDriverStar());
					llIntentOrderMapEntity.setOrderType(llOrderDetailBackMainEntity.getResult().getOrderType());
					startActivity(new Intent(LLOrderDetailActivity.this, LLOrderMapActivity.class).putExtra(
							"LLIntentOrderMapEntity", llIntentOrderMapEntity));
				}
			}
		});
		llorderdetail_driver_top_phone_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the driver's telephone from the loaded order; is_click stays false until
				// onResume when the user returns.
				if (is_click) {
					is_click = false;
					LLMyTool.callPhoneActivity(LLOrderDetailActivity.this, llOrderDetailBackMainEntity.getResult()
							.getDriverTel());
				}
			}
		});
		// The listener ignores fromUser, so it also records values set in code, such as the stored
		// star shown for type 4.
		llorderdetail_score_state_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				score = rating;
			}
		});
		llorderdetail_pay_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// Type 3 submits the rating. Every other type opens the pay type screen with
					// the order id, price and number.
					if (llOrderDetailBackMainEntity.getResult().getOrderType() == 3) {
						// The true argument shows the loading indicator during the rating request.
						llLoadingCar = new LLLoadingShipper(LLOrderDetailActivity.this, true) {
							@Override
							public void init() {
								Gson gson = new Gson();
								LLDriverRemarkParamEntity llDriverRemarkParamEntity = new LLDriverRemarkParamEntity();
								llDriverRemarkParamEntity.setDriverTel(llOrderDetailBackMainEntity.getResult()
										.getDriverTel());
								// The rating is sent with the static orderId from the intent and
								// the driver telephone from the loaded order, with score as the
								// star value.
								llDriverRemarkParamEntity.setOrderId(orderId);
								llDriverRemarkParamEntity.setStar(score);
								String json_param = gson.toJson(llDriverRemarkParamEntity);
								String json_back = new LLHttpUtils().myPost(LLOrderDetailActivity.this, base_url
										+ "driver/driverremark", json_param);
								LLMainBackMainEntity llMainBackMainEntity = gson.fromJson(json_back,
										LLMainBackMainEntity.class);
								// Status 200 means the rating was stored; any other status is
								// reported through message 2 with the server's text.
								if (llMainBackMainEntity.getStatus() == 200) {
									LLOrderDetailActivity.this.handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("errorText", llMainBackMainEntity.getMsg());
									msg.setData(data);
									msg.what = 2;
									LLOrderDetailActivity.this.handler.sendMessage(msg);
								}
							}
						};
						llLoadingCar.start();
					} else {
						// is_click is cleared by onResume when the user comes back from the pay
						// type screen.
						startActivity(new Intent(LLOrderDetailActivity.this, LLChoosePayTypeActivity.class).putExtra(
								"orderId", llOrderDetailBackMainEntity.getResult().getOrderId()).putExtra("orderPrice",
								llOrderDetailBackMainEntity.getResult().getOrderPrice()).putExtra("orderNumber",
								llOrderDetailBackMainEntity.getResult().getOrderNumber()));
					}
				}
			}
		});
	}

	/**
	 * is_show decides whether LLLoadingShipper shows its loading indicator; the first load passes
	 * true and broadcast refreshes pass false.
	 */
	private void initData(boolean is_show) {
		llLoadingCar = new LLLoadingShipper(this, is_show) {
			@Override
			public void init() {
				LLOrderDetailParamEntity llOrderDetailParamEntity = new LLOrderDetailParamEntity();
				llOrderDetailParamEntity.setOrderId(orderId);
				Gson gson = new Gson();
				String json_param = gson.toJson(llOrderDetailParamEntity);
				String json_back = new LLHttpUtils().myPost(LLOrderDetailActivity.this, base_url
						+ "goodspersonmess/goodssendone", json_param);
				// The field is overwritten before the status check, so a failed reload replaces
				// previously shown data even though the views keep their old text.
				llOrderDetailBackMainEntity = gson.fromJson(json_back, LLOrderDetailBackMainEntity.class);
				// Only status 200 goes to message 0; other statuses surface the server message
				// through message 2.
				if (llOrderDetailBackMainEntity.getStatus() == 200) {
					LLOrderDetailActivity.this.handler.sendEmptyMessage(0);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("errorText", llOrderDetailBackMainEntity.getMsg());
					msg.setData(data);
					msg.what = 2;
					LLOrderDetailActivity.this.handler.sendMessage(msg);
				}
			}
		};
		llLoadingCar.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the map, dialer or pay screen lands here, which re-enables taps that
		// launched those screens.
		if (!is_click) {
			is_click = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag and unregistering must both happen on destroy, or the receiver would
		// outlive the activity.
		is_live = false;
		unregisterReceiver(orderDetailReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result here, so the caller sees 1 only if a rating or a
		// refresh broadcast set it earlier.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A non-static inner class, so each receiver instance acts on the activity that registered it.
	 */
	public class OrderDetailReceiver extends BroadcastReceiver {
		public static final String ACTION = "OrderDetailReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh broadcast marks the order as changed for the caller and reloads the
			// details quietly, without the loading indicator.
			LLOrderDetailActivity.this.setResult(1);
			initData(false);
		}
	}

}
