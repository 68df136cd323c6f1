// Stand-in for the Tencent XG push SDK's receiver: turns the FEEDBACK broadcast (extras operation, code, token)
// into onRegisterResult / onUnregisterResult and PUSH_MESSAGE (extra custom_content) into onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches only registration, unregistration and text-message broadcasts, so the tag,
 * notification-click and notification-shown callbacks are never called in this stub, unlike the XG
 * SDK's receiver, which delivers those too.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_FEEDBACK.equals(intent.getAction())) {
			int code = intent.getIntExtra("code", -1);
			if ("register".equals(intent.getStringExtra("operation"))) {
				String token = intent.getStringExtra("token");
				onRegisterResult(context, code, code == 0 && token != null ? new XGPushRegisterResult(token) : null);
			} else if ("unregister".equals(intent.getStringExtra("operation"))) {
				onUnregisterResult(context, code);
			}
		} else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
