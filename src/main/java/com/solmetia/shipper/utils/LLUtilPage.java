package com.solmetia.shipper.utils;

/**
 * getPrevPage and getNextPage only stage a target. For example, from page 3 getNextPage returns 4,
 * but page stays 3 until skipSuccess.
 */
public class LLUtilPage {
	private int targetPage;
	private int page;

	public LLUtilPage() {
	}

	public int getFirstPage() {
		targetPage = 0;
		return targetPage;
	}

	public int getPrevPage() {
		targetPage = page - 1;
		return targetPage;
	}

	public int getNextPage() {
		targetPage = page + 1;
		return targetPage;
	}

	public void skipSuccess() {
		page = targetPage;
	}

	public int getCurrentPage() {
		return page;
	}

	public void setCurrentPage(int page) {
		this.page = page;
		this.targetPage = page;
	}
}
