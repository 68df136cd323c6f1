/*
 * Request body for feedback; LLFeedbackActivity fills both fields and posts the Gson JSON to
 * goodspersonmess/feedback.
 */
package com.solmetia.shipper.entity;

public class LLFeedbackParamEntity {

	public String userAccount;//用户账号(手机号)

	public String content;//反馈内容

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
