/*
 * Request parameters for a paged car listing: the page number wanted and how many entries each
 * page holds.
 */
package com.solmetia.shipper.entity;

public class LLCarsParamEntity {

	public int currentPage;//当前页

	public int msgCount;//每页显示数量

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

}
