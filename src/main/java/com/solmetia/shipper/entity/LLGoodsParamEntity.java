/*
 * Paging and route filter for a goods query, serialized by Gson with these field names as keys.
 * currentPage and msgCount are 0 if never set, and Gson omits null fields by default, so an unset
 * from or to is left out of the JSON.
 */
package com.solmetia.shipper.entity;

public class LLGoodsParamEntity {

	public int currentPage;//当前页

	public int msgCount;//每页显示数量

	public String from;//出发城市

	public String to;//到达城市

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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
