/*
 * Reply wrapper with the goods-type list in result, plus the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLGoodsTypeBackMainEntity extends LLMainBackMainEntity {

	public LLGoodsTypeBackListEntity result;//货物类型列表

	public LLGoodsTypeBackListEntity getResult() {
		return result;
	}

	public void setResult(LLGoodsTypeBackListEntity result) {
		this.result = result;
	}

}
