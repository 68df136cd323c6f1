/*
 * Shows a fading splash screen and then opens LLMainActivity. For a logged-in user it starts the
 * push service, registers push under the stored account, and waits for a WelcomeReceiver
 * broadcast: ACTION opens the main screen at once, and ACTION_ERROR shows a toast and closes the
 * screen. Without a login, a message posted with a 2000 ms delay opens the main screen.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.application.LLSolmeTiaApplication;
import com.solmetia.shipper.utils.LLToast;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

/**
 * 欢迎页面  并且查询用户是否登录
 *
 */
public class LLWelcomeActivity extends Activity{
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private WelcomeReceiver welcomeReceiver = new WelcomeReceiver();
	
	/**
	 * Public and static, so it can be read without an instance; it is true only between onCreate
	 * and onDestroy.
	 */
	public static boolean is_live = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.llwelcome, null);   
		setContentView(view);  
		
		//更改欢迎页面是否显示标志
		is_live = true ;
		
		//渐变展示启动屏  
        AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);  
        // Fades from 30% to full opacity over 1.5 s, finishing before the 2 s delay used when
        // nobody is logged in.
        aa.setDuration(1500);  
        view.startAnimation(aa);  
        
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction(WelcomeReceiver.ACTION) ;
        intentFilter.addAction(WelcomeReceiver.ACTION_ERROR) ;
        registerReceiver(welcomeReceiver, intentFilter) ;
        
        // The login check and push registration run on a worker thread; mHandler, bound to the
        // main thread, carries the outcome back.
        new Thread(){
        	public void run() {
        		if(LLSolmeTiaApplication.getInstance().getSharedPreferences().getIsLogin()){
            		//启动服务
                    Intent service = new Intent(LLWelcomeActivity.this, XGPushService.class);   
                    LLWelcomeActivity.this.startService(service);  
                    
                    //注册推送信息方法
                    XGPushManager.registerPush(LLWelcomeActivity.this , LLSolmeTiaApplication.getInstance().getSharedPreferences().getUserAccount());
            		
            	}else{
            		// Not logged in: the main screen opens 2000 ms from now, unless onDestroy
            		// removes the message first.
            		mHandler.sendEmptyMessageDelayed(0, 2000) ;
            	}
        	};
        }.start() ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//更改欢迎页面是否显示为false
		is_live = false ;
		
		//离开后不再打开主页面
		mHandler.removeMessages(0) ;
		
		unregisterReceiver(welcomeReceiver) ;
	}
	
	public class WelcomeReceiver extends BroadcastReceiver{
		
		public static final String ACTION = "WelcomeReceiver" ;
		public static final String ACTION_ERROR = "WelcomeReceiver_error" ;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Success sends message 0 with no delay, giving the same path as the delayed launch
			// for users who are not logged in.
			if(intent.getAction().equals(ACTION)){
				mHandler.sendEmptyMessage(0) ;
			}else{
				//失败提示
				LLToast.show(LLWelcomeActivity.this, getString(R.string.network_error_io_text), Toast.LENGTH_SHORT);
				finish() ;
			}
			
		}
	}
	
	/**
	 * msg.what is not checked; every message opens the main screen and closes the splash screen.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			startActivity(new Intent(LLWelcomeActivity.this, LLMainActivity.class)) ;
			finish();
			
		};
	};
}
