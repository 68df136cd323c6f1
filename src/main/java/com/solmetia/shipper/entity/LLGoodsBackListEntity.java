/*
 * Holds one page of goods results as a list of LLGoodsBackEntity, plus the flag saying whether
 * another page follows.
 */
package com.solmetia.shipper.entity;

import java.util.List;

public class LLGoodsBackListEntity {

	public List<LLGoodsBackEntity> list;

	public int pageYes;//标识是否有下一页

	public int getPageYes() {
		return pageYes;
	}

	public void setPageYes(int pageYes) {
		this.pageYes = pageYes;
	}

	public List<LLGoodsBackEntity> getList() {
		return list;
	}

	public void setList(List<LLGoodsBackEntity> list) {
		this.list = list;
	}

}
