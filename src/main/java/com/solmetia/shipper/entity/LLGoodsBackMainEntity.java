/*
 * Reply wrapper whose result carries the goods list, alongside the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLGoodsBackMainEntity extends LLMainBackMainEntity {

	public LLGoodsBackListEntity result;//货源列表

	public LLGoodsBackListEntity getResult() {
		return result;
	}

	public void setResult(LLGoodsBackListEntity result) {
		this.result = result;
	}

}
