/*
 * Registration screen that checks the form, asks the server for an SMS code with a 60-second
 * countdown on the code button, and registers the account. Submit only checks input and network,
 * shows a progress dialog, starts the push service and registers push under the phone number; the
 * register request itself runs only when RegisterReceiver gets its ACTION broadcast. Work inside
 * LLLoadingShipper.init reports back only by posting Messages to handler, which updates the
 * button, the dialog and the toasts. The is_click gate, the time/timer countdown and the dialog
 * are shared across the listeners, the receiver and the handler.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCodeBackMainEntity;
import com.solmetia.shipper.entity.LLCodeParamEntity;
import com.solmetia.shipper.entity.LLRegisterBackMainEntity;
import com.solmetia.shipper.entity.LLRegisterParamEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle order matters: the receiver is registered in onCreate (via initView) and unregistered
 * in onDestroy, so the two calls stay paired once per instance.
 */
public class LLRegisterActivity extends Activity {

	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private EditText llregister_username_et;
	private EditText llregister_useraccount_et;
	private EditText llregister_code_et;
	private Button llregister_code_bt;
	private EditText llregister_password_et;
	private EditText llregister_confirm_password_et;
	private EditText llregister_recommend_person_et;
	private Button llregister_submit_bt;
	private ProgressDialog llregister_pd;
	/**
	 * Created with the activity so the same instance can be passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	private RegisterReceiver registerReceiver = new RegisterReceiver();
	/**
	 * Shared by the code and submit buttons to block repeated taps. Every branch that rejects
	 * input sets it back to true, and the handler does the same on every result message.
	 */
	private boolean is_click = true;
	/**
	 * Reused for both the code request and the register request; each request assigns a new
	 * instance before calling start.
	 */
	private LLLoadingShipper llLoadingCar;
	/**
	 * Seconds left on the code button. It is set to 61 before a countdown and decremented only by
	 * the timer task; the handler gets its value as a string, never reads the field.
	 */
	private int time;
	private Timer timer;

	/**
	 * True from onCreate until onDestroy of the screen.
	 */
	public static boolean is_live = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.llregister);
		is_live = true;

		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lltop_back_ib = (ImageButton) this.findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) this
				.findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv
				.setText(getString(R.string.llregister_title_text));

		llregister_username_et = (EditText) this
				.findViewById(R.id.llregister_username_et);
		llregister_useraccount_et = (EditText) this
				.findViewById(R.id.llregister_useraccount_et);
		llregister_code_et = (EditText) this
				.findViewById(R.id.llregister_code_et);
		llregister_code_bt = (Button) this.findViewById(R.id.llregister_code_bt);
		llregister_password_et = (EditText) this
				.findViewById(R.id.llregister_password_et);
		llregister_confirm_password_et = (EditText) this
				.findViewById(R.id.llregister_confirm_password_et);
		llregister_recommend_person_et = (EditText) this
				.findViewById(R.id.llregister_recommend_person_et);
		llregister_submit_bt = (Button) this
				.findViewById(R.id.llregister_submit_bt);

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		// Both actions go to the one receiver; onReceive tells them apart by comparing the action
		// string.
		intentFilter.addAction(RegisterReceiver.ACTION);
		intentFilter.addAction(RegisterReceiver.ACTION_ERROR);
		registerReceiver(registerReceiver, intentFilter);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		lltop_back_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		llregister_code_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while a request is being set up is ignored until is_click is set
				// back to true.
				if (is_click) {
					is_click = false;
					if (llregister_useraccount_et.getText().toString().trim()
							.length() == 0) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_phone_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (!LLMyTool.isMobile(llregister_useraccount_et
							.getText().toString())) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_phone_type_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else {
						// Starts at 61 because the task decrements before sending, so the first
						// tick shows 60 and the last shows 0.
						time = 61;
						StartTime();
						llLoadingCar = new LLLoadingShipper(
								LLRegisterActivity.this,
								getString(R.string.code_loading_message_text),
								true) {

							@Override
							public void init() {
								// The code button's gate reopens as soon as the request task runs,
								// not when its reply arrives; the countdown keeps the button
								// unclickable meanwhile.
								is_click = true;
								LLCodeParamEntity llCodeParamEntity = new LLCodeParamEntity();
								llCodeParamEntity
										.setUserAccount(llregister_useraccount_et
												.getText().toString());
								Gson gson = new Gson();
								String json_param = gson
										.toJson(llCodeParamEntity);
								String json_back = new LLHttpUtils().myPost(
										LLRegisterActivity.this, base_url
												+ "goodspersonlogin/code",
										json_param);

								LLCodeBackMainEntity llCodeBackMainEntity = gson
										.fromJson(json_back,
												LLCodeBackMainEntity.class);
								// Only status 400 is reported, with the server's msg in a what 1
								// message; any other status sends no message and leaves the
								// countdown running.
								if (llCodeBackMainEntity.getStatus() == 400) {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("errorText",
											llCodeBackMainEntity.getMsg());
									msg.setData(data);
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

		llregister_submit_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// Checks run in a fixed order and only the first failure is shown, each
					// failure setting is_click back so the user can retry.
					if (llregister_username_et.getText().toString().trim()
							.length() == 0) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_name_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llregister_useraccount_et.getText().toString()
							.trim().length() == 0) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_phone_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (!LLMyTool.isMobile(llregister_useraccount_et
							.getText().toString())) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_phone_type_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llregister_code_et.getText().toString().trim()
							.length() == 0) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_code_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llregister_password_et.getText().toString()
							.trim().length() == 0) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_password_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llregister_password_et.getText().toString()
							.trim().length() < 6) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_password_long_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (llregister_confirm_password_et.getText()
							.toString().trim().length() == 0) {
						LLToast.show(
								LLRegisterActivity.this,
								getString(R.string.error_confirm_password_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (!llregister_password_et.getText().toString()
							.equals(llregister_confirm_password_et.getText()
									.toString())) {
						LLToast.show(LLRegisterActivity.this,
								getString(R.string.error_password_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else {
						if (!LLMyTool.isNetworkConnected(LLRegisterActivity.this)) {
							LLToast.show(
									LLRegisterActivity.this,
									getString(R.string.network_error_no_network_text),
									Toast.LENGTH_SHORT);
							is_click = true;
						} else {
							// The dialog is cancelable; otherwise it is closed by the receiver's
							// error branch or by handler cases 1 and 2.
							llregister_pd = ProgressDialog
									.show(LLRegisterActivity.this,
											"",
											getString(R.string.register_loading_message_text),
											true);
							llregister_pd.setCancelable(true);
							Intent intent = new Intent(LLRegisterActivity.this,
									XGPushService.class);
							startService(intent);
							// Submit ends here: the register request is sent only from
							// RegisterReceiver when its ACTION arrives.
							XGPushManager.registerPush(LLRegisterActivity.this,
									llregister_useraccount_et.getText()
											.toString());
						}
					}
				}
			}
		});
	}

	private void StartTime() {
		// A new countdown stops the previous one, so only one Timer decrements time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first run is after one second and then every second: with time 61 it sends "60"
		// through "0" in 61 ticks, and the next run sees 0 and cancels the task.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (time == 0) {
					this.cancel();
				} else {
					time--;
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("value", time + "");
					msg.setData(data);
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_live = false;
		// Cancelling the timer stops further ticks being posted to handler once the screen is
		// gone.
		unregisterReceiver(registerReceiver);
		if (timer != null) {
			timer.cancel();
		}
	}

	public class RegisterReceiver extends BroadcastReceiver {
		public static final String ACTION = "RegiserReceiver";
		public static final String ACTION_ERROR = "RegiserReceiver_Error";

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the exact ACTION string starts registration; any other action that reaches the
			// receiver takes the error branch.
			if (intent.getAction().equals(RegisterReceiver.ACTION)) {
				llLoadingCar = new LLLoadingShipper(LLRegisterActivity.this,
						false) {

					@Override
					public void init() {
						// The request is built from the form fields as they read now, which
						// already passed the submit checks.
						LLRegisterParamEntity llRegisterParamEntity = new LLRegisterParamEntity();
						llRegisterParamEntity
								.setUserName(llregister_username_et.getText()
										.toString());
						llRegisterParamEntity.setUserAccount(llregister_useraccount_et
								.getText().toString());
						llRegisterParamEntity
								.setPass(llregister_password_et.getText()
										.toString());
						llRegisterParamEntity.setCode(llregister_code_et
								.getText().toString());
						llRegisterParamEntity.setDeviceType(getString(R.string.device_type_name_text));
						// The referee phone is optional: blank sends an empty string, a valid
						// number is sent as typed.
						if (llregister_recommend_person_et.getText().toString().trim().length() == 0) {
							llRegisterParamEntity.setRefereePhone("");
						} else {
							if (!LLMyTool.isMobile(llregister_recommend_person_et.getText().toString())) {
								// An invalid referee phone stops the request here. No register
								// call is made; case 1 closes the dialog and shows the text.
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("errorText",
										getString(R.string.error_recommend_phone_error_text));
								msg.setData(data);
								msg.what = 1;
								handler.sendMessage(msg);
								return;
							} else {
								llRegisterParamEntity.setRefereePhone(llregister_recommend_person_et.getText().toString());
							}
						}

						Gson gson = new Gson();
						String json_param = gson.toJson(llRegisterParamEntity);
						String json_back = new LLHttpUtils()
								.myPost(LLRegisterActivity.this, base_url
										+ "goodspersonlogin/register",
										json_param);
						LLRegisterBackMainEntity llRegisterBackMainEntity = gson
								.fromJson(json_back,
										LLRegisterBackMainEntity.class);
						// Status 200 sends the server msg and the service telephone as what 2;
						// every other status sends msg as an error in what 1.
						if (llRegisterBackMainEntity.status == 200) {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("successText",
									llRegisterBackMainEntity.getMsg());
							data.putString("serviceTel",llRegisterBackMainEntity.getResult().getServiceTel());
							msg.setData(data);
							msg.what = 2;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("errorText",
									llRegisterBackMainEntity.getMsg());
							msg.setData(data);
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				};
				llLoadingCar.start();
			} else {
				llregister_pd.dismiss();
				LLToast.show(LLRegisterActivity.this,
						getString(R.string.network_error_io_text),
						Toast.LENGTH_SHORT);
				is_click = true;
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result messages reopen the gate for both buttons; countdown ticks (what 0) do not.
			if (msg.what != 0) {
				is_click = true;
			}
			switch (msg.what) {
			case 0:
				String main_time = msg.getData().getString("value");
				// Single-digit values are padded, e.g. "5" shows as "05" followed by the suffix
				// text, so the label keeps two digits.
				if (main_time.length() == 1) {
					llregister_code_bt.setText("0"
							+ main_time
							+ getString(R.string.llretrievepassword_getcode_time_button_text));
				} else {
					llregister_code_bt.setText(main_time
							+ getString(R.string.llretrievepassword_getcode_time_button_text));
				}
				// Set on every tick, so the button stays unclickable and shows the pressed color
				// for the whole countdown.
				llregister_code_bt.setClickable(false);
				llregister_code_bt.setBackgroundColor(getResources().getColor(
						R.color.item_button_press_color));
				// On the final "0" tick the padded "00" label set just above is replaced by the
				// retry text and the button is re-enabled with its normal background.
				if (main_time.equals("0")) {
					llregister_code_bt
							.setText(getString(R.string.llretrievepassword_getcode_again_button_text));
					llregister_code_bt.setClickable(true);
					llregister_code_bt
							.setBackgroundResource(R.drawable.theme_button_selector);
				}
				break;
			case 1:
				// the code request can fail before any register dialog was shown
				if (llregister_pd != null) {
					llregister_pd.dismiss();
				}
				String errorText = msg.getData().getString("errorText");
				// An empty server msg closes the dialog without a toast.
				if (!errorText.equals("")) {
					LLToast.show(LLRegisterActivity.this, errorText,
							Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				llregister_pd.dismiss();
				String successText = msg.getData().getString("successText");
				String serviceTel = msg.getData().getString("serviceTel");
				if (!successText.equals("")) {
					LLToast.show(LLRegisterActivity.this, successText,
							Toast.LENGTH_SHORT);
				}
				// Stores login state, account, service telephone and user name in the
				// application's preferences, the account and name taken from the form.
				LLSolmeTiaApplication.getInstance().getSharedPreferences()
						.setIsLogin(true);
				LLSolmeTiaApplication.getInstance().getSharedPreferences()
						.setUserAccount(llregister_useraccount_et.getText().toString());
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setServiceTel(serviceTel);
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setUserName(llregister_username_et.getText().toString());
				// Closes both the login screen and this one, so the user leaves the sign-in flow
				// as logged in.
				LLLoginActivity.instance.finish();
				LLRegisterActivity.this.finish();
				break;
			}
		}
	};
}
