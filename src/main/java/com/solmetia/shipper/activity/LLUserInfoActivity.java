/*
 * Shows the shipper account screen: a title with the stored user name when logged in, plus rows
 * that open login, two web pages, a version check, the record list, feedback and logout. The
 * shared is_click flag blocks a second tap while an action is under way. Logout runs in stages: a
 * confirmation dialog, then a progress dialog and push unregistration, then a broadcast to
 * UserInfoReceiver that posts the account to the server. The result reaches handler as a Message,
 * which either clears the stored login data or toasts the error text.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.solmetia.shipper.entity.LLLogoutParamEntity;
import com.solmetia.shipper.entity.LLMainBackMainEntity;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.tencent.android.tpush.XGPushManager;

/**
 * 货主端用户信息页面: 登录入口、关于我们、使用帮助、版本更新、意见反馈、退出登录.
 *
 */
public class LLUserInfoActivity extends Activity{
	private ImageButton lluserinfo_back_ib , lluserinfo_record_ib ;
	private TextView lluserinfo_title_tv ;
	private LinearLayout lluseinfo_login_ll ;
	private RelativeLayout lluserinfo_aboutus_rl , lluserinfo_help_rl	, lluserinfo_update_rl , lluserinfo_feedback_rl , lluserinfo_logout_rl ;
	
	/**
	 * Registered in initView for ACTION and ACTION_ERROR and unregistered in onDestroy, so these
	 * two calls must stay paired.
	 */
	private UserInfoReceiver userInfoReceiver = new UserInfoReceiver();
	
	/**
	 * Holds the LLLoadingShipper built for the latest ACTION broadcast; each new broadcast
	 * replaces it.
	 */
	private LLLoadingShipper llLoadingCar ;
	
	/**
	 * Shared by the version check and the logout flow, so it always holds whichever progress
	 * dialog was shown last; the update callbacks and handler dismiss that one.
	 */
	private ProgressDialog lluserinfo_pd ;
	
	/**
	 * Single-tap guard: true means a row may act. It is set false when an action starts, and set
	 * back to true in onResume, the update callbacks, the logout cancel button and handler.
	 */
	private boolean is_click = true ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lluserinfo);
		
		initView();
		initListener();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		lluserinfo_back_ib = (ImageButton)findViewById(R.id.lluserinfo_back_ib);
		lluserinfo_record_ib = (ImageButton)findViewById(R.id.lluserinfo_record_ib);
		lluserinfo_title_tv = (TextView)findViewById(R.id.lluserinfo_title_tv);
		lluseinfo_login_ll = (LinearLayout)findViewById(R.id.lluseinfo_login_ll);
		
		lluserinfo_aboutus_rl = (RelativeLayout)findViewById(R.id.lluserinfo_aboutus_rl);
		lluserinfo_help_rl = (RelativeLayout)findViewById(R.id.lluserinfo_help_rl);
		lluserinfo_update_rl = (RelativeLayout)findViewById(R.id.lluserinfo_update_rl);
		lluserinfo_feedback_rl = (RelativeLayout)findViewById(R.id.lluserinfo_feedback_rl);
		lluserinfo_logout_rl = (RelativeLayout)findViewById(R.id.lluserinfo_logout_rl);
		
		IntentFilter intentFilter = new IntentFilter() ;
		intentFilter.addAction(UserInfoReceiver.ACTION) ;
		intentFilter.addAction(UserInfoReceiver.ACTION_ERROR) ;
		// Registering here, before initListener runs, means the receiver is live before any logout
		// can be confirmed.
		this.registerReceiver(userInfoReceiver, intentFilter) ;
		
		//pgyer 崩溃收集
		PgyCrashManager.register(this) ;
		
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		//返回键监听
		lluserinfo_back_ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//登录监听
		lluseinfo_login_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					
					// Acts only when nobody is logged in; for a logged-in user the tap does
					// nothing and is_click stays true.
					if(!LLSolmeTiaApplication.getInstance().getSharedPreferences().getIsLogin()){
						is_click = false ;
						startActivity(new Intent(LLUserInfoActivity.this , LLLoginActivity.class)) ;
					}
				}
			}
		});
		//关于我们
		lluserinfo_aboutus_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					is_click = false ;
					
					// The type extra selects the page in LLWebViewActivity: 0 opens about us here,
					// and 1 opens help in the next row.
					startActivity(new Intent(LLUserInfoActivity.this , LLWebViewActivity.class).putExtra("type", 0)) ;
				}
			}
		});
		//使用帮助
		lluserinfo_help_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					is_click = false ;
					
					startActivity(new Intent(LLUserInfoActivity.this , LLWebViewActivity.class).putExtra("type", 1)) ;
				}
			}
		});
		//版本更新
		lluserinfo_update_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					// Without a network only a toast is shown and is_click stays true, so the row
					// can be tapped again.
					if(!LLMyTool.isNetworkConnected(LLUserInfoActivity.this)){
						LLToast.show(LLUserInfoActivity.this, getString(R.string.network_error_no_network_text), Toast.LENGTH_SHORT);
					}else{
						is_click = false ;
						//加载dialog
						lluserinfo_pd = ProgressDialog.show(LLUserInfoActivity.this, "", getString(R.string.update_loading_message_text), true) ;
						// The wait dialog can be cancelled by the user, but the callbacks below
						// still call dismiss on it when they run.
						lluserinfo_pd.setCancelable(true) ;
						
						// Either callback below ends the check by re-enabling taps and dismissing
						// the wait dialog before showing its own result.
						PgyUpdateManager.register(LLUserInfoActivity.this,   
								new UpdateManagerListener() {
					            
					            @Override
					            public void onUpdateAvailable(final String result) { 
					            	is_click = true ; 
					            	// The listener's helper turns the result text into an AppBean;
					            	// its release note fills the dialog and its download link is
					            	// passed to startDownloadTask.
					            	final AppBean appBean = getAppBeanFromString(result) ;
					            	
					            	lluserinfo_pd.dismiss() ;
					            	
					            	AlertDialog ad = new AlertDialog.Builder(LLUserInfoActivity.this)
					            	.setTitle(getString(R.string.lluserinfo_dialog_update_title_text))
					            	.setMessage(appBean.getReleaseNote())
					            	.setNegativeButton(getString(R.string.lluserinfo_logout_dialog_sure_text), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only this button starts the download; closing the
											// dialog any other way skips it.
											startDownloadTask(LLUserInfoActivity.this , appBean.getDownloadURL());
										}
									}).show() ; 
					            	// Called after show() on the returned dialog, so a tap outside
					            	// closes it.
					            	ad.setCanceledOnTouchOutside(true) ;
					            }

					        @Override
					        public void onNoUpdateAvailable() {
					        	is_click = true ;
					        	
					        	lluserinfo_pd.dismiss() ;
					        	
					        	LLToast.show(LLUserInfoActivity.this, getString(R.string.lluserinfo_update_last_text), Toast.LENGTH_SHORT);
					        }
					      });
					}
				}
			}
		});
		//货源查询
		lluserinfo_record_ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					// is_click is cleared before the login check, so either target screen keeps
					// the rows locked until onResume runs again.
					is_click = false ;
					
					// A logged-in user goes to the record list; anyone else is sent to login
					// first.
					if(LLSolmeTiaApplication.getInstance().getSharedPreferences().getIsLogin()){
						//查询货源信息
						startActivity(new Intent(LLUserInfoActivity.this , LLRecordListActivity.class)) ;
					}else{
						startActivity(new Intent(LLUserInfoActivity.this, LLLoginActivity.class)) ;
					}
				}
			}
		});
		//意见反馈
		lluserinfo_feedback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					is_click = false ;
					
					startActivity(new Intent(LLUserInfoActivity.this , LLFeedbackActivity.class)) ;
				}
			}
		});
		//退出登录
		lluserinfo_logout_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_click){
					// Logout needs both a logged-in user and a network; if either is missing, only
					// a toast appears and taps stay enabled.
					if(LLSolmeTiaApplication.getInstance().getSharedPreferences().getIsLogin()){
						if(!LLMyTool.isNetworkConnected(LLUserInfoActivity.this)){
							LLToast.show(LLUserInfoActivity.this, getString(R.string.network_error_no_network_text), Toast.LENGTH_SHORT);
						}else{
							// Taps stay blocked from here until the dialog's cancel button or
							// handler re-enables them.
							is_click = false ;
							logoutDialog() ; 
							
						}
					}else{
						LLToast.show(LLUserInfoActivity.this, getString(R.string.lluserinfo_logout_no_user_login_text), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * 退出登录提示框
	 */
	private void logoutDialog(){
		// Cancel restores is_click and closes the dialog. Confirm shows the logout progress dialog
		// and unregisters push, and leaves is_click false until handler receives a result.
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.lluserinfo_logout_dialog_title_text))
		.setMessage(getString(R.string.lluserinfo_logout_dialog_message_text))
		.setNegativeButton(getString(R.string.lluserinfo_logout_dialog_cancel_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				is_click = true ;
				
				dialog.dismiss() ;
			}
		})
		.setPositiveButton(getString(R.string.lluserinfo_logout_dialog_sure_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This progress dialog stays up until handler dismisses it after a result
				// broadcast arrives.
				lluserinfo_pd = ProgressDialog.show(LLUserInfoActivity.this, "", getString(R.string.logout_loading_message_text), true) ;
				lluserinfo_pd.setCancelable(true) ;
				
				//反注册推送信息方法
				XGPushManager.unregisterPush(LLUserInfoActivity.this);
				
				dialog.dismiss();
			}
		}).show().setCanceledOnTouchOutside(true) ; 
	}
	
	/**
	 * An inner class, so it can reach handler, the activity's fields and getString; given the
	 * filter in initView, only ACTION and ACTION_ERROR arrive here.
	 */
	public class UserInfoReceiver extends BroadcastReceiver{
		public static final String ACTION = "UserInfoReceiver" ;
		public static final String ACTION_ERROR = "UserInfoReceiver_Error" ;

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION starts the server logout; any other action, which here is ACTION_ERROR, skips
			// the request and reports the IO error string as a failure.
			if(intent.getAction().equals(ACTION)){
				llLoadingCar = new LLLoadingShipper(LLUserInfoActivity.this, false) {
					
					@Override
					public void init() {
						// Builds the request body from the stored account, posts it to the logout
						// path appended to base_url, and parses the reply into
						// LLMainBackMainEntity.
						String json_back = "" , json_param = "" ;
						Gson gson = new Gson() ;
						//参数实体
						LLLogoutParamEntity llLogoutParamEntity = new LLLogoutParamEntity() ;
						//查询登录用户账户
						llLogoutParamEntity.setUserAccount(LLSolmeTiaApplication.getInstance().getSharedPreferences().getUserAccount()) ;
						//将参数实体转成字符串
						json_param = gson.toJson(llLogoutParamEntity) ;
						//联网操作
						json_back = new LLHttpUtils().myPost(LLUserInfoActivity.this, base_url + "goodspersonlogin/logout", json_param) ;
						//传送过来的数据实体.
						LLMainBackMainEntity llMainBackMainEntity = gson.fromJson(json_back, LLMainBackMainEntity.class) ;
						//根据返回码执行不同操作
						if(llMainBackMainEntity.getStatus() == 200){
							// Status 200 maps to what = 0 (success). Any other status, for example
							// 500, maps to what = 1, and the server's msg text is toasted.
							Message msg = new Message() ;
							msg.what = 0 ;
							msg.obj = llMainBackMainEntity.getMsg() ;
							handler.sendMessage(msg) ;
						}else{
							Message msg = new Message() ;
							msg.what = 1 ;
							msg.obj = llMainBackMainEntity.getMsg() ;
							handler.sendMessage(msg) ;
						}
					}
				} ;
				llLoadingCar.start() ;
			}else{
				// Uses the same what = 1 path as a failed server reply, so the user sees the IO
				// error toast and stays logged in.
				Message msg = new Message() ;
				msg.what = 1 ;
				msg.obj = getString(R.string.network_error_io_text) ;
				handler.sendMessage(msg) ;
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs. what 0 means the logout was accepted; any other value
	 * carries a text to toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Taps are re-enabled for both outcomes.
			is_click = true ;
			
			if(msg.what == 0){
				//将SharedPref中保存的是否登录状态更改为false;//将SharedPref中保存的用户账号改为空;//将SharedPref中保存的用户名称更改为空
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setIsLogin(false) ;
				// Account, name and service phone are cleared along with the login flag, so
				// afterwards onResume leaves the title alone because getIsLogin returns false.
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setUserAccount("") ;
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setUserName("") ;
				LLSolmeTiaApplication.getInstance().getSharedPreferences().setServiceTel("") ;
				//用户名称控件显示为登录
				lluserinfo_title_tv.setText(getString(R.string.lllogin_title_text)) ;
				
				// After a successful logout the user goes straight to the login screen.
				startActivity(new Intent(LLUserInfoActivity.this , LLLoginActivity.class)) ;
			}else{
				// msg.obj holds either the server's message or the IO error string from the
				// receiver.
				LLToast.show(LLUserInfoActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
			}
			
			// Closes the progress dialog shown by the logout confirm button, whatever the outcome.
			lluserinfo_pd.dismiss() ;
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the title after returning from login; when nobody is logged in, the title
		// keeps its current text.
		if(LLSolmeTiaApplication.getInstance().getSharedPreferences().getIsLogin()){
			lluserinfo_title_tv.setText(LLSolmeTiaApplication.getInstance().getSharedPreferences().getUserName()) ;
		}
		
		// Returning from any screen a row opened re-enables taps.
		if(!is_click){
			is_click = true ;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with registerReceiver in initView.
		unregisterReceiver(userInfoReceiver) ;
	}
}
