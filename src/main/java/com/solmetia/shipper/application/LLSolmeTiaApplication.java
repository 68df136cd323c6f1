/*
 * Initialises the image loader and the Baidu map SDK when the process starts, then publishes
 * itself as the global instance and opens the private preference store. The no-argument
 * getSharedPreferences builds a single helper around that store the first time it is called.
 */
package com.solmetia.shipper.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.solmetia.shipper.utils.LLImageLoaderUtil;
import com.solmetia.shipper.utils.LLSharedPreferencesUtils;

public class LLSolmeTiaApplication extends Application {
	public static final String NAME = "SOLMETIA";
	/**
	 * Stays null until onCreate runs, so any code that calls getInstance before then gets null.
	 */
	public static LLSolmeTiaApplication INSTANCE=null;
	public static final String SP_NAME = "SOLMETIA_SP";
	protected static SharedPreferences sharedPreferences;
	private LLSharedPreferencesUtils sharedPreferencesUtils;

	public static LLSolmeTiaApplication getInstance() {
		return INSTANCE;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LLImageLoaderUtil.init(this);
		SDKInitializer.initialize(this);
		INSTANCE=this;
		sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
	}
	/**
	 * Overloads Context.getSharedPreferences(String, int). It reads the static store set in
	 * onCreate, so a call made before onCreate would wrap null and keep that helper.
	 */
	public LLSharedPreferencesUtils getSharedPreferences() {
		if (sharedPreferencesUtils == null) {
			sharedPreferencesUtils=new LLSharedPreferencesUtils(sharedPreferences);
		}
		return sharedPreferencesUtils;
	}
}
