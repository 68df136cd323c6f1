/*
 * Reply wrapper carrying a vehicle-type list in result, next to the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLCarsTypeBackMainEntity extends LLMainBackMainEntity {

	public LLCarsTypeBackListEntity result;//车型列表

	public LLCarsTypeBackListEntity getResult() {
		return result;
	}

	public void setResult(LLCarsTypeBackListEntity result) {
		this.result = result;
	}

}
