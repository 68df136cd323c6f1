/*
 * Acts as the base for background requests. Subclasses put their work in init(), and start() runs
 * it on an AsyncTask only when a network is available; otherwise it shows a toast. When is_show is
 * set, a cancelable spinner dialog appears before init runs and is dismissed after it returns. The
 * static mProgressDialog holds the dialog shown most recently by any loader, so loadingClosed can
 * close it from anywhere, while each loader keeps its own reference for its own dismissal.
 */
package com.solmetia.shipper.connect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrenia.android.freight.R;
import com.solmetia.shipper.utils.LLMyTool;
import com.solmetia.shipper.utils.LLToast;

public abstract class LLLoadingShipper {
	private LoadTask loadTask;
	/**
	 * Shared by all loaders and overwritten each time one shows a dialog.
	 */
	public static ProgressDialog mProgressDialog;
	private String message="";
	private boolean is_show;
	private Context mContext;
	/** The dialog this loader showed; a later loader's dialog replaces mProgressDialog, not this one. */
	private ProgressDialog progressDialog;
	
	/**
	 * @param context 上下文
	 * @param message 用户指定要显示的消息
	 * @param is_show 用户指定是否显示滚动条
	 */
	public LLLoadingShipper(Context context,String message,boolean is_show){
		this.mContext = context;
		this.message=message;
		this.is_show=is_show;
	}
	
	/**
	 * @param context 上下文
	 * @param is_show 用户指定是否显示滚动条
	 */
	public LLLoadingShipper(Context context,boolean is_show){
		this.mContext = context;
		this.is_show=is_show;
	}
	
	/**
	 * Called from doInBackground on a worker thread, so it must not touch views directly.
	 */
	public abstract void init();
	
	/**
	 * Creates a fresh task on each call, because one AsyncTask instance can only be executed once.
	 */
	public void start(){
		if (!LLMyTool.isNetworkConnected(mContext)) {
			LLToast.show(mContext, mContext.getString(R.string.network_error_no_network_text), Toast.LENGTH_SHORT);
		}else{
			loadTask = new LoadTask();
			loadTask.execute();
		}
	}
	
	
	@SuppressLint("NewApi")
	public class LoadTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected String doInBackground(Void... params) {
			init();
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		public void onPreExecute(){
			if(is_show){
				// The two-argument constructor leaves message as "", so its dialogs fall back to
				// loading_message_text.
				if(message.equals("")){
					mProgressDialog= ProgressDialog.show(mContext, "",mContext.getString(R.string.loading_message_text), true);
				}else{
					mProgressDialog= ProgressDialog.show(mContext, "",message, true);
				}
		        mProgressDialog.setCancelable(true);
		        progressDialog = mProgressDialog;
			}
		}
		
		@Override
		public void onProgressUpdate(Integer... progress) {
		}
		
	}
	
	/**
	 * Closes only the latest dialog; an earlier dialog still open from another loader stays up
	 * until that loader's task finishes.
	 */
	public static void loadingClosed(){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	static public String base_url = "https://api.shipper-service.example/v1/index.php/";


	public String getBase_Url(){
		return base_url;
	}
}
