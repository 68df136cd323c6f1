/*
 * Wraps the list of car types returned in one public list field.
 */
package com.solmetia.shipper.entity;

import java.util.List;

public class LLCarsTypeBackListEntity {

	public List<LLCarsTypeBackEntity> list;

	public List<LLCarsTypeBackEntity> getList() {
		return list;
	}

	public void setList(List<LLCarsTypeBackEntity> list) {
		this.list = list;
	}

}
