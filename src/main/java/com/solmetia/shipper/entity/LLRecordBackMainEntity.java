/*
 * Reply wrapper whose result carries the shipment-record list, plus the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLRecordBackMainEntity extends LLMainBackMainEntity {

	public LLRecordBackListEntity result;//发货记录列表

	public LLRecordBackListEntity getResult() {
		return result;
	}

	public void setResult(LLRecordBackListEntity result) {
		this.result = result;
	}

}
