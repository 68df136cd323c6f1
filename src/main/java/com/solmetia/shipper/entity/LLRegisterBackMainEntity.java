/*
 * Registration reply wrapper; result holds the returned data, and status and msg are inherited.
 */
package com.solmetia.shipper.entity;

public class LLRegisterBackMainEntity extends LLMainBackMainEntity {

	public LLRegisterBackEntity result;//注册返回数据

	public LLRegisterBackEntity getResult() {
		return result;
	}

	public void setResult(LLRegisterBackEntity result) {
		this.result = result;
	}

}
