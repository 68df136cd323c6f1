// Stand-in for the Tencent XG push SDK's pushed text message: its custom content (JSON).
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String customContent;

	XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
