/*
 * One goods-type entry; goodsId and goodsType come from JSON keys spelled exactly like the fields.
 */
package com.solmetia.shipper.entity;

public class LLGoodsTypeBackEntity {

	public int goodsId;//货物类型ID

	public String goodsType;//货物类型

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

}
