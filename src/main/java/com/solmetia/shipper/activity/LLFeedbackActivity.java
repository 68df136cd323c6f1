/*
 * Collects free-text feedback and posts it with the stored user account. The submit listener
 * rejects blank input, then starts an LLLoadingShipper whose init() builds the request, sends it
 * to goodspersonmess/feedback and turns the reply into a Message for the handler. The handler
 * shows the server text and closes the screen only on success. is_click is cleared by a tap and
 * set again by the handler or by the blank-input branch, so one request at a time is in flight.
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
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.connect.LLHttpUtils;
import com.solmetia.shipper.connect.LLLoadingShipper;
import com.solmetia.shipper.entity.LLFeedbackParamEntity;
import com.solmetia.shipper.entity.LLMainBackMainEntity;
import com.solmetia.shipper.utils.LLToast;

/**
 * 意见反馈
 */
public class LLFeedbackActivity extends Activity {

	private ImageButton lltop_back_ib;
	private TextView lltop_center_title_tv;
	private EditText llfeedback_content_et;
	private Button llfeedback_submit_bt;

	private LLLoadingShipper llLoadingCar;

	private boolean is_click = true;

	/** 消息: 1 失败, 2 成功 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Reset for either outcome, so after a failure the user can edit the text and
			// resubmit.
			is_click = true;
			switch (msg.what) {
			case 1:
				String errorText = msg.getData().getString("errorText");
				if (!errorText.equals("")) {
					LLToast.show(LLFeedbackActivity.this, errorText, Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				String successText = msg.getData().getString("successText");
				if (!successText.equals("")) {
					LLToast.show(LLFeedbackActivity.this, successText, Toast.LENGTH_SHORT);
				}
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llfeedback);

		initView();//初始化布局
		initListener();//初始化监听事件
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		lltop_back_ib = (ImageButton) findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView) findViewById(R.id.lltop_center_title_tv);
		lltop_center_title_tv.setText(getString(R.string.llfeedback_title_text));

		llfeedback_content_et = (EditText) findViewById(R.id.llfeedback_content_et);
		llfeedback_submit_bt = (Button) findViewById(R.id.llfeedback_submit_bt);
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
		llfeedback_submit_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// The blank check uses the trimmed text, so input of only spaces is refused,
					// e.g. "   " trims to length 0.
					if (llfeedback_content_et.getText().toString().trim().length() == 0) {
						LLToast.show(LLFeedbackActivity.this, getString(R.string.llfeedback_none_text), Toast.LENGTH_SHORT);
						// No request starts here, so the flag must be restored now or submit would
						// stay blocked.
						is_click = true;
						return;
					}
					//加载控件
					llLoadingCar = new LLLoadingShipper(LLFeedbackActivity.this, true) {

						@Override
						public void init() {
							// 请求接口
							LLFeedbackParamEntity llFeedbackParamEntity = new LLFeedbackParamEntity();
							llFeedbackParamEntity.setUserAccount(LLSolmeTiaApplication.getInstance().getSharedPreferences().getUserAccount());
							// Sends the untrimmed text as it reads at request time, so " ok " is
							// posted with its spaces.
							llFeedbackParamEntity.setContent(llfeedback_content_et.getText().toString());
							Gson gson = new Gson();
							String json_back = new LLHttpUtils().myPost(LLFeedbackActivity.this,
									base_url + "goodspersonmess/feedback", gson.toJson(llFeedbackParamEntity));
							// 解析字符串创建 bean
							LLMainBackMainEntity llMainBackMainEntity = gson.fromJson(json_back, LLMainBackMainEntity.class);
							Message msg = new Message();
							Bundle data = new Bundle();
							// Status 200 is the only success code; anything else keeps the screen
							// open and shows the server msg.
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
