/*
 * Home screen that shows the login state, a grid of six feature entries and a service hotline, and
 * exits on a double back press. Every launcher (the login block, the grid items and the hotline)
 * checks and clears the shared is_click flag before it starts another screen. onResume sets the
 * flag back to true, so repeated taps start at most one screen until this one returns to the
 * foreground. onResume also reloads the user name from the application's shared preferences each
 * time the screen reappears.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.adapter.LLMainMenuGridAdapter;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;

/***
 * 主页
 */
public class LLMainActivity extends Activity {
	/*** 登录和用户信息 ***/
	private LinearLayout llmain_login_ll;
	private TextView llmain_username_tv;
	/*** 功能菜单 ***/
	private GridView llmain_usgv;
	private LLMainMenuGridAdapter llMainMenuGridAdapter;
	/*** 服务热线 ***/
	private RelativeLayout llmain_servicetel_rl;
	private TextView llmain_service_tel_tv;
	/*** 全局 ***/
	private boolean is_click = true;
	/**
	 * Time of the last back press that showed the exit hint; with 0 the difference is huge, so the
	 * first press always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llmain);

		initView();
		initListener();
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		/*** 登录和用户信息 ***/
		llmain_login_ll = (LinearLayout) findViewById(R.id.llmain_login_ll);
		llmain_username_tv = (TextView) findViewById(R.id.llmain_username_tv);

		/*** 功能菜单 ***/
		llmain_usgv = (GridView) findViewById(R.id.llmain_usgv);
		llMainMenuGridAdapter = new LLMainMenuGridAdapter(LLMainActivity.this);
		llmain_usgv.setAdapter(llMainMenuGridAdapter);

		/*** 服务热线 ***/
		llmain_servicetel_rl = (RelativeLayout) findViewById(R.id.llmain_servicetel_rl);
		llmain_service_tel_tv = (TextView) findViewById(R.id.llmain_service_tel_tv);
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		// 登录模块点击跳转
		llmain_login_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen only when not logged in; when logged in the tap does
				// nothing and is_click stays true.
				if (!LLSolmeTiaApplication.INSTANCE.getSharedPreferences()
						.getIsLogin() && is_click) {
					is_click = false;
					startActivity(new Intent(LLMainActivity.this,
							LLLoginActivity.class));
				}
			}
		});
		// 菜单模块点击跳转
		llmain_usgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions are grid indexes; any position outside 0 to 5 falls through the switch
				// and does nothing.
				switch (position) {
				// 货源
				case 0:
					if (is_click) {
						is_click = false;
						startActivity(new Intent(LLMainActivity.this,
								LLGoodsListActivity.class));
					}
					break;
				// 车源
				case 1:
					if (is_click) {
						is_click = false;
						startActivity(new Intent(LLMainActivity.this,
								LLCarsListActivity.class));
					}
					break;
				// 我要用车
				case 2:
					if (is_click) {
						is_click = false;
						// Positions 2 and 3 open the same screen and differ only in the "type"
						// extra, 0 here and 1 for position 3.
						startActivity(new Intent(LLMainActivity.this,
								LLUseCarActivity.class).putExtra("type", 0));
					}
					break;
				// 发布货源
				case 3:
					if (is_click) {
						is_click = false;
						startActivity(new Intent(LLMainActivity.this,
								LLUseCarActivity.class).putExtra("type", 1));
					}
					break;
				// 用户信息
				case 4:
					if (is_click) {
						is_click = false;
						startActivity(new Intent(LLMainActivity.this,
								LLUserInfoActivity.class));
					}
					break;
				// 记录列表(未登录时跳转登录)
				case 5:
					// The flag is cleared before the login check, so the guard applies whether the
					// record list or the login screen opens.
					if (is_click) {
						is_click = false;
						if (LLSolmeTiaApplication.getInstance()
								.getSharedPreferences().getIsLogin())
							startActivity(new Intent(LLMainActivity.this,
									LLRecordListActivity.class));
						else
							startActivity(new Intent(LLMainActivity.this,
									LLLoginActivity.class));
					}
					break;
				}
			}
		});
		// 服务热线点击跳转
		llmain_servicetel_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_click) {
					is_click = false;
					// Dials whatever number text the hotline label currently shows.
					LLMyTool.callPhoneActivity(LLMainActivity.this,
							llmain_service_tel_tv.getText().toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, so a login finished on another screen shows the user name here
		// without recreating this activity.
		if (LLSolmeTiaApplication.getInstance().getSharedPreferences()
				.getIsLogin())
			llmain_username_tv.setText(LLSolmeTiaApplication.getInstance()
					.getSharedPreferences().getUserName());
		else
			llmain_username_tv.setText(getString(R.string.lllogin_title_text));
		if (!is_click)
			is_click = true;
	}

	/*** 双击退出应用程序 ***/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a hint at 10000 ms sets exitTime to 10000; a press at 11500 (1500 apart)
			// finishes, while one at 14000 (4000 apart) shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				LLToast.show(getApplicationContext(),
						getString(R.string.llmain_logout_text),
						Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returns true for the back key-down event, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
