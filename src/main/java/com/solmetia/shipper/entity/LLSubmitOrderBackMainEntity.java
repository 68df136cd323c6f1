/*
 * Reply wrapper whose result carries the new order's id, plus the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLSubmitOrderBackMainEntity extends LLMainBackMainEntity {

	public LLSubmitOrderBackEntity result;//下单返回数据

	public LLSubmitOrderBackEntity getResult() {
		return result;
	}

	public void setResult(LLSubmitOrderBackEntity result) {
		this.result = result;
	}

}
