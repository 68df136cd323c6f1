/*
 * Shows one of two fixed web pages, chosen by the "type" extra, with JavaScript enabled and every
 * link followed inside the same WebView; the back button closes the screen.
 */
package com.solmetia.shipper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrenia.android.freight.R;

public class LLWebViewActivity extends Activity{
	
	private ImageButton lltop_back_ib ;
	private TextView lltop_center_title_tv ;
	private WebView llwebview ;
	
	//类型 . 0 ,  -- 关于我们 . 1 - 帮助 .
	private int type = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llwebview);
		
		// A missing extra defaults to 0, the about-us page; it is read before initView, which uses
		// it.
		type = getIntent().getIntExtra("type", 0) ;
		
		initView() ;
		initListener() ;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		lltop_back_ib = (ImageButton)findViewById(R.id.lltop_back_ib);
		lltop_center_title_tv = (TextView)findViewById(R.id.lltop_center_title_tv);
		llwebview = (WebView)findViewById(R.id.llwebview);
		// Wide viewport together with overview mode lays the page out at its own width, then zooms
		// out so the page fits the screen.
		llwebview.getSettings().setUseWideViewPort(true) ;
		llwebview.getSettings().setLoadWithOverviewMode(true) ;
		llwebview.getSettings().setJavaScriptEnabled(true) ;
		// Loading the URL here and returning true keeps link navigation inside this WebView
		// instead of handing it to another app.
		llwebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url) ;
				return true ;
			}
		});
		// Only 1 selects help; 0 or any other value falls through to about us.
		if(type == 1){
			lltop_center_title_tv.setText(getString(R.string.llwebview_help_title_text)) ;
			
			llwebview.loadUrl("http://wapp.shipper-site.example/Hz/hzhelp.html") ;
		}else{
			lltop_center_title_tv.setText(getString(R.string.llwebview_aboutus_title_text)) ;
			
			llwebview.loadUrl("http://wapp.shipper-site.example/Hz/gywm.html") ;
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		//返回键事件
		lltop_back_ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});	
	}
}
