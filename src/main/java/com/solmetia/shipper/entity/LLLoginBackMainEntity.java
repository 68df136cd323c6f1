/*
 * Login reply wrapper; result holds the login data, and status and msg are inherited.
 */
package com.solmetia.shipper.entity;

public class LLLoginBackMainEntity extends LLMainBackMainEntity {

	public LLLoginBackEntity result;//登录返回数据

	public LLLoginBackEntity getResult() {
		return result;
	}

	public void setResult(LLLoginBackEntity result) {
		this.result = result;
	}

}
