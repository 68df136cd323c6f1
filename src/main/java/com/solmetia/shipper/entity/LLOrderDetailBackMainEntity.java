/*
 * Reply wrapper whose result is one LLOrderDetailBackEntity, next to the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLOrderDetailBackMainEntity extends LLMainBackMainEntity {

	public LLOrderDetailBackEntity result;//订单详情数据

	public LLOrderDetailBackEntity getResult() {
		return result;
	}

	public void setResult(LLOrderDetailBackEntity result) {
		this.result = result;
	}

}
