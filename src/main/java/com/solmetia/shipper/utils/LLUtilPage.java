package com.solmetia.shipper.utils;

/**
 * getPrevPage and getNextPage only stage a target. For example, from page 3 getNextPage returns 4,
 * but page stays 3 until skipSuccess.
 */
public class LLUtilPage {
	private int defaultPage;
	private int page;

	public LLUtilPage() {
	}

	public int getFirstPage() {
		defaultPage = 0;
		return defaultPage;
	}

	public int getPrevPage() {
		defaultPage = page - 1;
		return defaultPage;
	}

	public int getNextPage() {
		defaultPage = page + 1;
		return defaultPage;
	}

	public void skipSuccess() {
		page = defaultPage;
	}

	public int getCurrentPage() {
		return page;
	}

	public void setCurrentPage(int page) {
		this.page = page;
		this.defaultPage = page;
	}
}
