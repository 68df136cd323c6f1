/*
 * Reply wrapper whose result holds the car list; status and msg come from LLMainBackMainEntity.
 */
package com.solmetia.shipper.entity;

public class LLCarsBackMainEntity extends LLMainBackMainEntity {

	public LLCarsBackListEntity result;//车源列表

	public LLCarsBackListEntity getResult() {
		return result;
	}

	public void setResult(LLCarsBackListEntity result) {
		this.result = result;
	}

}
