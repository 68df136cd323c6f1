/*
 * Wraps the list of goods types returned in one public list field.
 */
package com.solmetia.shipper.entity;

import java.util.List;

public class LLGoodsTypeBackListEntity {

	public List<LLGoodsTypeBackEntity> list;

	public List<LLGoodsTypeBackEntity> getList() {
		return list;
	}

	public void setList(List<LLGoodsTypeBackEntity> list) {
		this.list = list;
	}

}
