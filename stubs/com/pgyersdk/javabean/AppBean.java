// Stand-in for the Pgyer SDK's release description, parsed by Gson from the release JSON.
package com.pgyersdk.javabean;

public class AppBean {
	private String releaseNote;// 更新说明
	private String downloadURL;// 下载地址

	public String getReleaseNote() {
		return releaseNote;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
