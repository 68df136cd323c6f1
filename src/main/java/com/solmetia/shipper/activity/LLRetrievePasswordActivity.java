/*
 * Runs the password-reset screen. The user enters a phone number, asks for a verification code,
 * and then submits the code with a new password. Each tap first checks the form fields. If they
 * pass, it starts an LLLoadingShipper whose init posts Gson-serialized parameters through
 * LLHttpUtils and parses the JSON reply. Results and countdown ticks are sent to the shared
 * handler as Messages: what 0 carries a countdown value, what 1 an error text, and what 2 a
 * success text that also closes the screen.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLCodeBackMainEntity;
import com.solmetia.shipper.entity.LLCodeParamEntity;
import com.solmetia.shipper.entity.LLRegisterBackMainEntity;
import com.solmetia.shipper.entity.LLRetrievePasswordParamEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class LLRetrievePasswordActivity extends Activity {

	/**
	 * These views are looked up in initView, and the listeners read them, so initView must run
	 * before initListener.
	 */
	private EditText llretrievepassword_username_et, llretrievepassword_code_et,llretrievepassword_password_et,llretrievepassword_confirm_password_et;
	private TextView llretrievepassword_code_tv, lltop_center_title_tv;
	private Button llretrievepassword_submit_bt;
	
	
	private ImageButton lltop_back_ib;
	
	/**
	 * Holds the most recent loader only; each code or submit request replaces it with a new
	 * instance.
	 */
	private LLLoadingShipper llLoadingCar;
	
	/** 倒计时 **/
	private int time;
	/**
	 * Null until the first valid code tap. StartTime replaces it and onDestroy cancels it.
	 */
	private Timer timer;
	/**
	 * Guards the submit button: true means a new submit may start validation.
	 */
	private boolean is_click = true; 
	
	/** 消息 */
    private Handler handler = new Handler() {	    
    	public void handleMessage(android.os.Message msg) {
    		// Every result message re-enables submit; countdown ticks (what 0) leave the submit
    		// guard as it is.
    		if (msg.what != 0) {
    			is_click = true;
    		}
    		switch (msg.what) {
    		case 0:
    			// The decimal form of the shared time field, as written by the TimerTask in
    			// StartTime.
    			String main_time = msg.getData().getString("value");
    			 
    			// Pads single digits, so a value of "9" shows as "09" before the suffix, while
    			// "60" shows unchanged.
    			if(main_time.length() == 1){
    				llretrievepassword_code_tv.setText("0"+main_time+getString(R.string.llretrievepassword_getcode_time_button_text));
    			}else{
    				llretrievepassword_code_tv.setText(main_time+getString(R.string.llretrievepassword_getcode_time_button_text));
    			}
    			
    			// Keeps the code button disabled and grey on every tick, so it cannot restart the
    			// countdown mid-run.
    			llretrievepassword_code_tv.setClickable(false);
    			llretrievepassword_code_tv.setBackgroundColor(getResources().getColor(R.color.item_button_press_color));
    			// Replaces the "00" text set just above with the retry label and re-enables the
    			// button. For example, when time is 1, the next tick decrements it to 0 and sends
    			// "0", which lands here.
    			if (main_time.equals("0")) {
    				llretrievepassword_code_tv.setText(getString(R.string.llretrievepassword_getcode_again_button_text));
    				llretrievepassword_code_tv.setClickable(true);
    				llretrievepassword_code_tv.setBackgroundResource(R.drawable.theme_button_selector);
    			}
    			break;
    		case 1:
    			/** 错误 消息 */
    			String errorText = msg.getData().getString("errorText");
    			// An empty message shows no toast, but the submit guard has already been reset
    			// above.
    			if(!errorText.equals("")){
    				LLToast.show(LLRetrievePasswordActivity.this,errorText, Toast.LENGTH_SHORT);
    			}
    			break;
    		case 2:
    			/** 成功 消息 */
    			String successText = msg.getData().getString("successText");
    			if(!successText.equals("")){
    				LLToast.show(LLRetrievePasswordActivity.this,successText, Toast.LENGTH_SHORT);
    			}
    			// The screen closes on success even when the server text was empty and no toast
    			// appeared.
    			finish();
    			break;    		
    		}
    	}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llretrievepassword);
		
		// Order matters: the listeners attach to the view fields that initView fills in.
		initView();//初始化布局
		initListener();//初始化监听事件
    }
	
    /**
     * 初始化布局
     */
    private void initView(){
    	lltop_back_ib = (ImageButton)findViewById(R.id.lltop_back_ib);
    	lltop_center_title_tv = (TextView)findViewById(R.id.lltop_center_title_tv);
    	lltop_center_title_tv.setText(getString(R.string.llretrievepassword_title_text));
    	
    	llretrievepassword_username_et = (EditText)findViewById(R.id.llretrievepassword_username_et);
    	llretrievepassword_code_et = (EditText)findViewById(R.id.llretrievepassword_code_et);
    	llretrievepassword_code_tv = (TextView)findViewById(R.id.llretrievepassword_code_tv);
    	llretrievepassword_password_et = (EditText)findViewById(R.id.llretrievepassword_password_et);
    	llretrievepassword_confirm_password_et = (EditText)findViewById(R.id.llretrievepassword_confirm_password_et);
    	llretrievepassword_submit_bt = (Button)findViewById(R.id.llretrievepassword_submit_bt);
    	
    }
    
    /**
     * 初始化监听事件
     */
    private void initListener(){
    	lltop_back_ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	llretrievepassword_code_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the trimmed text is tested for blankness; isMobile below receives the
				// untrimmed text.
				if(llretrievepassword_username_et.getText().toString().trim().length() == 0){
					LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_phone_none_text), Toast.LENGTH_SHORT);
				}else{
					if(!LLMyTool.isMobile(llretrievepassword_username_et.getText().toString())){
						LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_phone_type_text), Toast.LENGTH_SHORT);
					}else{
						// The countdown starts at 61 because the first tick decrements before
						// sending, so the first value shown is 60. It starts before the request
						// and runs whatever the request returns; a new tap restarts it.
						time = 61;
						StartTime();
						//加载控件
						llLoadingCar = new LLLoadingShipper(LLRetrievePasswordActivity.this, getString(R.string.code_loading_message_text), true) {

							@Override
							public void init() {
								// 请求接口
								LLCodeParamEntity llCodeParamEntity = new LLCodeParamEntity();
								// The request body carries only the account, taken untrimmed from
								// the phone field.
								llCodeParamEntity.setUserAccount(llretrievepassword_username_et.getText().toString());
								Gson gson = new Gson();
								String json_param = gson.toJson(llCodeParamEntity);
								String json_back = new LLHttpUtils().myPost(LLRetrievePasswordActivity.this,
										LLLoadingShipper.base_url+"goodspersonlogin/code", json_param);
								// 解析字符串创建 bean
								LLCodeBackMainEntity llCodeBackMainEntity = gson.fromJson(json_back, LLCodeBackMainEntity.class);
								//判断 状态码
								if (llCodeBackMainEntity.status == 400) {
									// Only status 400 produces a message. Any other status sends
									// nothing, leaving the countdown as the only feedback.
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("errorText", llCodeBackMainEntity.getMsg());
									msg.setData(data);
									msg.what = 1;
									handler.sendMessage(msg);
								}

							}
						};
						// The loader is created with the code loading text and the flag true
						// before being started.
						llLoadingCar.start();
					}
				}
			}
		});
    	llretrievepassword_submit_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断
				if(is_click){
					// Cleared before validation so repeated taps send only one request. Each
					// failed check below sets it back to true. On the request path it stays false
					// until the handler receives a result message.
					is_click = false;
					// Each check shows its own toast and stops at the first failure, in this
					// order: phone blank, phone format, code blank, password blank, password
					// length, confirmation blank, mismatch.
					if(llretrievepassword_username_et.getText().toString().trim().length() == 0){
						LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_phone_none_text), Toast.LENGTH_SHORT);
						is_click = true;
					}else{
						if(!LLMyTool.isMobile(llretrievepassword_username_et.getText().toString())){
							LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_phone_type_text), Toast.LENGTH_SHORT);
							is_click = true;
						}else{
							if(llretrievepassword_code_et.getText().toString().trim().length() == 0){
								LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_code_none_text), Toast.LENGTH_SHORT);
								is_click = true;
							}else{
								if(llretrievepassword_password_et.getText().toString().trim().length() == 0){
									LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_password_none_text), Toast.LENGTH_SHORT);
									is_click = true;
								}else{
									// Length is measured after trimming, so "abc12" (5 characters)
									// and "  abcd  " (4 after trimming) are both rejected.
									if(llretrievepassword_password_et.getText().toString().trim().length() < 6){
										LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_password_long_text), Toast.LENGTH_SHORT);
										is_click = true;
									}else{
										if(llretrievepassword_confirm_password_et.getText().toString().trim().length() == 0){
											LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_confirm_password_none_text), Toast.LENGTH_SHORT);
											is_click = true;
										}else{
											// The comparison uses untrimmed text, so "abc123 " and
											// "abc123" count as different.
											if(!llretrievepassword_password_et.getText().toString().equals(llretrievepassword_confirm_password_et.getText().toString())){
												LLToast.show(LLRetrievePasswordActivity.this,getString(R.string.error_password_text), Toast.LENGTH_SHORT);
												is_click = true;
											}else{
												//加载控件
												llLoadingCar = new LLLoadingShipper(LLRetrievePasswordActivity.this, getString(R.string.password_loading_message_text), true) {

													@Override
													public void init() {
														// 请求接口
														LLRetrievePasswordParamEntity llRetrievePasswordParamEntity = new LLRetrievePasswordParamEntity();
														// All three values are sent as typed, without
														// trimming, so surrounding spaces reach the server.
														llRetrievePasswordParamEntity.setUserAccount(llretrievepassword_username_et.getText().toString());
														llRetrievePasswordParamEntity.setCode(llretrievepassword_code_et.getText().toString());
														llRetrievePasswordParamEntity.setPass(llretrievepassword_password_et.getText().toString());
														Gson gson = new Gson();
														String json_param = gson.toJson(llRetrievePasswordParamEntity);
														String json_back = new LLHttpUtils().myPost(LLRetrievePasswordActivity.this,
																LLLoadingShipper.base_url+"goodspersonlogin/findpass", json_param);
														// 解析字符串创建 bean
														LLRegisterBackMainEntity llRegisterBackMainEntity = gson.fromJson(json_back, LLRegisterBackMainEntity.class);
														//判断 状态码
														if (llRegisterBackMainEntity.getStatus() == 200) {// 成功
															// Status 200 means success. Every other status goes
															// to the else branch as an error carrying the server
															// message.
															Message msg = new Message();
															Bundle data = new Bundle();
															data.putString("successText", llRegisterBackMainEntity.getMsg());
															msg.setData(data);
															// what 2 makes the handler show the text and finish
															// the activity.
															msg.what = 2;
															handler.sendMessage(msg);
														} else {// 失败
															Message msg = new Message();
															Bundle data = new Bundle();
															data.putString("errorText", llRegisterBackMainEntity.getMsg());
															msg.setData(data);
															msg.what = 1;
															// Either branch sends exactly one result message,
															// which is what turns is_click back to true.
															handler.sendMessage(msg);
														}

													}
												};
												llLoadingCar.start();
											}
										}
									}
								}
							}
						}
					}
				}				
			}
		});
    }
    
    /**
     * 倒计时
     */
    private void StartTime() {
  		// Every click that passes validation stops the previous Timer and creates a new one, so
  		// only one Timer decrements the shared time field.
  		if (timer != null) {
  			// Cancelling discards the old Timer and its scheduled task, so two tasks never
  			// decrement time together.
  			timer.cancel();
  		}
  		timer = new Timer();
  		// The first run comes after 1000 ms and repeats every 1000 ms. Starting from 61, the
  		// displayed values go 60, 59, ... 0, the last about 61 seconds after the tap.
  		timer.schedule(new TimerTask() {

  			@Override
  			public void run() {
  				// After reaching 0 the task cancels itself. The Timer object stays until StartTime
  				// or onDestroy cancels it.
  				if (time == 0) {
  					cancel();
  				} else {
  					time--;
  					Message msg = new Message();
  					Bundle data = new Bundle();
  					// Sent as a string with what left at 0, which the handler treats as a
  					// countdown tick.
  					data.putString("value", time + "");
  					msg.setData(data);
  					handler.sendMessage(msg);
  				}
  			}
  		}, 1000, 1000);
  	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭倒计时
		if (timer != null) {
			// Stops further countdown messages once the screen is destroyed. A timer left running
			// would keep sending ticks to the handler of a finished activity.
			timer.cancel();
		}
	}
}
