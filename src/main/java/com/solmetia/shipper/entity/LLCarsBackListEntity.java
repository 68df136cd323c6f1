/*
 * Holds one page of vehicle results as a list of LLCarsBackEntity, plus the flag saying whether
 * another page follows.
 */
package com.solmetia.shipper.entity;

import java.util.List;

public class LLCarsBackListEntity {

	public List<LLCarsBackEntity> list;

	public int pageYes;//标识是否有下一页

	public int getPageYes() {
		return pageYes;
	}

	public void setPageYes(int pageYes) {
		this.pageYes = pageYes;
	}

	public List<LLCarsBackEntity> getList() {
		return list;
	}

	public void setList(List<LLCarsBackEntity> list) {
		this.list = list;
	}

}
