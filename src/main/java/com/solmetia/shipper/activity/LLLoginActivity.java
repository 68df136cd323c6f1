/*
 * Signs a user in with a phone number and password in two stages joined by a broadcast. Pressing
 * login checks the fields, shows a cancelable progress dialog, starts XGPushService and calls
 * XGPushManager.registerPush with the phone number. A broadcast with action LoginReceiver then
 * sends the JSON POST to goodspersonlogin/login from an LLLoadingShipper, while
 * LoginReceiver_Error ends the attempt with a network toast. The reply reaches the handler as a
 * Message, which either saves the login state in the application's shared preferences and closes
 * the screen or shows the server's message.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLLoginBackMainEntity;
import com.solmetia.shipper.entity.LLLoginParamEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class LLLoginActivity extends Activity {

	/**
	 * Set to this activity in onCreate; is_live is true from onCreate until onDestroy. Nothing in
	 * this class reads either field.
	 */
	public static Activity instance;
	public static boolean is_live = false;

	private RelativeLayout lllogin_top_rl;
	private ImageButton lllogin_back_ib;
	private EditText lllogin_username_et;
	private EditText lllogin_password_et;
	private Button lllogin_login_bt;
	private TextView lllogin_forget_password_tv;
	private TextView lllogin_register_tv;

	private ProgressDialog lllogin_pd;

	/**
	 * Goes false when the login button is pressed and back to true on each failed check, in the
	 * handler for both outcomes, and on the error broadcast.
	 */
	private boolean is_click = true;

	/**
	 * Registered in initView and unregistered in onDestroy; as an inner class it can reach the
	 * activity's views, dialog and handler.
	 */
	private LoginReceiver loginReceiver = new LoginReceiver();

	private LLLoadingShipper llLoadingCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lllogin);

		is_live = true;
		instance = this;

		initView();
		initListener();

	}

	/**
	 * 初始化视图组件
	 * 
	 */
	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		lllogin_top_rl = (RelativeLayout) findViewById(R.id.lllogin_top_rl);

		// The top banner is as wide as the screen and two thirds as tall; for example, 1080 px
		// wide gives 1080 * 2 / 3 = 720 px, and integer division drops any remainder.
		LinearLayout.LayoutParams params_top = new LinearLayout.LayoutParams(width, width * 2 / 3);
		lllogin_top_rl.setLayoutParams(params_top);

		lllogin_back_ib = (ImageButton) findViewById(R.id.lllogin_back_ib);

		lllogin_username_et = (EditText) findViewById(R.id.lllogin_username_et);
		lllogin_password_et = (EditText) findViewById(R.id.lllogin_password_et);

		lllogin_login_bt = (Button) findViewById(R.id.lllogin_login_bt);

		lllogin_forget_password_tv = (TextView) findViewById(R.id.lllogin_forget_password_tv);
		lllogin_register_tv = (TextView) findViewById(R.id.lllogin_register_tv);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LoginReceiver");
		intentFilter.addAction("LoginReceiver_Error");
		// The filter lets through only these two actions, so the else branch in onReceive handles
		// LoginReceiver_Error alone.
		registerReceiver(loginReceiver, intentFilter);

	}

	/**
	 * 初始化监听器
	 * 
	 */
	private void initListener() {

		lllogin_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lllogin_login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared before the checks so a double tap cannot start two attempts;
				// each failed check sets it back at once, while the success branch leaves it false
				// until a broadcast or reply arrives.
				if (is_click) {
					is_click = false;
					// The checks run in this order and stop at the first failure, so only one
					// message shows: empty phone (trimmed), phone rejected by LLMyTool.isMobile
					// (untrimmed), empty password, then no network.
					if (lllogin_username_et.getText().toString().trim().length() == 0) {
						LLToast.show(LLLoginActivity.this, getString(R.string.error_phone_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (!LLMyTool.isMobile(lllogin_username_et.getText().toString())) {
						LLToast.show(LLLoginActivity.this, getString(R.string.error_phone_type_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (lllogin_password_et.getText().toString().trim().length() == 0) {
						LLToast.show(LLLoginActivity.this, getString(R.string.error_password_none_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else if (!LLMyTool.isNetworkConnected(LLLoginActivity.this)) {
						LLToast.show(LLLoginActivity.this, getString(R.string.network_error_no_network_text),
								Toast.LENGTH_SHORT);
						is_click = true;
					} else {
						lllogin_pd = ProgressDialog.show(LLLoginActivity.this, "",
								getString(R.string.login_loading_message_text), true);
						// The dialog can be cancelled by the user, but is_click stays false until
						// a reply or the error broadcast arrives.
						lllogin_pd.setCancelable(true);

						Intent service = new Intent(LLLoginActivity.this, XGPushService.class);
						startService(service);

						// The push account is the phone number as typed; the login request is not
						// sent here but only when the LoginReceiver broadcast arrives.
						XGPushManager.registerPush(LLLoginActivity.this, lllogin_username_et.getText().toString());
					}
				}

			}
		});

		lllogin_forget_password_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(LLLoginActivity.this, LLRetrievePasswordActivity.class));

			}
		});

		lllogin_register_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(LLLoginActivity.this, LLRegisterActivity.class));

			}
		});

	}

	/**
	 * Unlike the goods list screen, what 1 means success here and what 0 means failure; every
	 * message first lets the button work again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			is_click = true;

			if (msg.what == 0) {

				lllogin_pd.dismiss();

				String errorText = msg.getData().getString("errorText");

				// An empty server message closes the dialog without showing a toast.
				if (!errorText.equals("")) {
					LLToast.show(LLLoginActivity.this, errorText, Toast.LENGTH_SHORT);
				}
			} else {

				lllogin_pd.dismiss();
				String serviceTel = msg.getData().getString("serviceTel");
				String userName = msg.getData().getString("userName");

				// Login flag, account, service phone and user name are all written before finish()
				// closes the screen.
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setIsLogin(true);
				LLSolmeTiaApplication.getInstance().getSharedPreferences()
						.setUserAccount(lllogin_username_et.getText().toString());
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setServiceTel(serviceTel);
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setUserName(userName);

				finish();
			}
		}
	};

	public class LoginReceiver extends BroadcastReceiver {

		public static final String ACTION = "LoginReceiver";
		public static final String ACTION_ERROR = "LoginReceiver_Error";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Action LoginReceiver, the same text as the ACTION constant, starts the login
			// request.
			if (intent.getAction().equals("LoginReceiver")) {

				// is_show false is passed to LLLoadingShipper because the progress dialog from the
				// button press is already on screen.
				llLoadingCar = new LLLoadingShipper(LLLoginActivity.this, false) {

					@Override
					public void init() {

						Gson gson = new Gson();
						LLLoginParamEntity llLoginParamEntity = new LLLoginParamEntity();
						llLoginParamEntity.setUserAccount(lllogin_username_et.getText().toString());
						llLoginParamEntity.setPass(lllogin_password_et.getText().toString());
						// The device type comes from a string resource and is sent along with the
						// account and password.
						llLoginParamEntity.setDeviceType(LLLoginActivity.this.getString(R.string.device_type_name_text));

						String json_param = gson.toJson(llLoginParamEntity);

						String json_back = new LLHttpUtils().myPost(LLLoginActivity.this,
								base_url + "goodspersonlogin/login", json_param);

						LLLoginBackMainEntity llLoginBackMainEntity = gson.fromJson(json_back,
								LLLoginBackMainEntity.class);

						// Status 200 passes the service phone and user name from the result; any
						// other status passes only the server's msg, which becomes the toast.
						if (llLoginBackMainEntity.getStatus() == 200) {

							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("serviceTel", llLoginBackMainEntity.getResult().getServiceTel());
							data.putString("userName", llLoginBackMainEntity.getResult().getUserName());
							msg.setData(data);
							msg.what = 1;

							LLLoginActivity.this.handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("errorText", llLoginBackMainEntity.getMsg());
							msg.setData(data);
							msg.what = 0;

							LLLoginActivity.this.handler.sendMessage(msg);
						}

					}
				};
				llLoadingCar.start();

			} else {

				// On the error broadcast the login request is never sent, so the dialog is closed
				// and the button re-enabled here instead of in the handler.
				lllogin_pd.dismiss();

				LLToast.show(LLLoginActivity.this, getString(R.string.network_error_io_text), Toast.LENGTH_SHORT);

				is_click = true;

			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		is_live = false;

		// Removes the receiver registered in initView, after is_live has been set to false.
		unregisterReceiver(loginReceiver);

	}

}
