/*
 * Holds one page of record results as a list of LLRecordBackEntity, plus the int flag saying
 * whether another page follows.
 */
package com.solmetia.shipper.entity;

import java.util.List;

public class LLRecordBackListEntity {

	public List<LLRecordBackEntity> list;

	public int pageYes;//标识是否有下一页

	public int getPageYes() {
		return pageYes;
	}

	public void setPageYes(int pageYes) {
		this.pageYes = pageYes;
	}

	public List<LLRecordBackEntity> getList() {
		return list;
	}

	public void setList(List<LLRecordBackEntity> list) {
		this.list = list;
	}

}
