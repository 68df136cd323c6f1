/*
 * Request parameters for a paged record listing limited to one user account: the account, the page
 * number and the page size.
 */
package com.solmetia.shipper.entity;

public class LLRecordParamEntity {

	/**
	 * Held as a String, not a number.
	 */
	public String userAccount;//用户ID

	public int currentPage;//当前页

	public int msgCount;//每页显示数量

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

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
