/*
 * Lets the user pick who pays for an order and sends that choice to the server. onCreate reads the
 * order id, number and price from the starting Intent and shows them. The submit listener maps the
 * checked radio button to a pay code and starts an LLLoadingShipper whose init() posts the code
 * with the order id to goodspersonmess/paytype. The reply comes back as a Message to the handler,
 * which shows the server text and, on success, broadcasts to the order detail screen and closes.
 * is_click stays false from a tap until the handler runs, so only one request is out at a time.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLMainBackMainEntity;
import com.solmetia.shipper.entity.LLPayTypeParamEntity;
import com.solmetia.shipper.utils.LLToast;

/**
 * 选择支付方式: 发货方付(5)、收货方付(6)、线下支付(7).
 */
public class LLChoosePayTypeActivity extends Activity {

	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private TextView llchoosepaytype_ordernumber_tv, llchoosepaytype_price_tv;
	private RadioGroup llchoosepaytype_rg;
	private Button llchoosepaytype_submit_bt;

	private LLLoadingShipper llLoadingCar;

	private int orderId;
	private String orderPrice, orderNumber;
	/** 选中的支付方式 */
	private int payMode;
	private boolean is_click = true;

	/** 消息: 1 失败, 2 成功 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-armed before the switch, so every reply, success or failure, lets the user tap
			// submit again.
			is_click = true;
			switch (msg.what) {
			case 1:
				String errorText = msg.getData().getString("errorText");
				// An empty server message shows no toast, and on failure the screen stays open for
				// another try.
				if (!errorText.equals("")) {
					LLToast.show(LLChoosePayTypeActivity.this, errorText, Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				String successText = msg.getData().getString("successText");
				if (!successText.equals("")) {
					LLToast.show(LLChoosePayTypeActivity.this, successText, Toast.LENGTH_SHORT);
				}
				// 通知订单详情刷新
				sendBroadcast(new Intent(LLOrderDetailActivity.OrderDetailReceiver.ACTION));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llchoosepaytype);

		// A missing orderId extra gives 0; missing number or price extras are null and print as
		// the text null when concatenated in initView.
		orderId = getIntent().getIntExtra("orderId", 0);
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderNumber = getIntent().getStringExtra("orderNumber");

		initView();//初始化布局
		initListener();//初始化监听事件
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llchoosepaytype_title_text));

		llchoosepaytype_ordernumber_tv = (TextView) findViewById(R.id.llchoosepaytype_ordernumber_tv);
		llchoosepaytype_price_tv = (TextView) findViewById(R.id.llchoosepaytype_price_tv);
		llchoosepaytype_rg = (RadioGroup) findViewById(R.id.llchoosepaytype_rg);
		llchoosepaytype_submit_bt = (Button) findViewById(R.id.llchoosepaytype_submit_bt);

		llchoosepaytype_ordernumber_tv.setText(getString(R.string.llchoosepaytype_ordernumber_title_text) + orderNumber);
		// The price is shown as received with the unit string appended, e.g. "120" becomes 120
		// followed by that unit.
		llchoosepaytype_price_tv.setText(orderPrice + getString(R.string.price_unit_text));
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llchoosepaytype_submit_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// getCheckedRadioButtonId returns -1 when no button is checked, which lands in
					// default.
					switch (llchoosepaytype_rg.getCheckedRadioButtonId()) {
					case R.id.llchoosepaytype_send_rb:
						payMode = 5;
						break;
					case R.id.llchoosepaytype_recive_rb:
						payMode = 6;
						break;
					case R.id.llchoosepaytype_underline_rb:
						payMode = 7;
						break;
					default:
						LLToast.show(LLChoosePayTypeActivity.this, getString(R.string.llchoosepaytype_none_text), Toast.LENGTH_SHORT);
						// No request starts on this path, so the flag is restored here; otherwise
						// the handler never runs and submit would stay blocked.
						is_click = true;
						return;
					}
					//加载控件
					llLoadingCar = new LLLoadingShipper(LLChoosePayTypeActivity.this, true) {

						@Override
						public void init() {
							// 请求接口
							LLPayTypeParamEntity llPayTypeParamEntity = new LLPayTypeParamEntity();
							llPayTypeParamEntity.setOrderId(orderId);
							// payMode is a field read inside init(), and is_click blocks new taps
							// until the reply, so it cannot change under a running request. For
							// example, order 42 with the receiver button checked posts
							// {"orderId":42,"payMode":6}.
							llPayTypeParamEntity.setPayMode(payMode);
							Gson gson = new Gson();
							String json_back = new LLHttpUtils().myPost(LLChoosePayTypeActivity.this,
									base_url + "goodspersonmess/paytype", gson.toJson(llPayTypeParamEntity));
							// 解析字符串创建 bean
							LLMainBackMainEntity llMainBackMainEntity = gson.fromJson(json_back, LLMainBackMainEntity.class);
							Message msg = new Message();
							Bundle data = new Bundle();
							// Only status 200 counts as success; any other code takes the failure
							// path with the server's msg.
							if (llMainBackMainEntity.getStatus() == 200) {// 成功
								data.putString("successText", llMainBackMainEntity.getMsg());
								msg.what = 2;
							} else {// 失败
								data.putString("errorText", llMainBackMainEntity.getMsg());
								msg.what = 1;
							}
							msg.setData(data);
							handler.sendMessage(msg);
						}
					};
					llLoadingCar.start();
				}
			}
		});
	}
}
