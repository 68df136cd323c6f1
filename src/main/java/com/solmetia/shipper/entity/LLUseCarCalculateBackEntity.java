/*
 * Fare estimate returned for a trip: straight-line distance in kilometres, starting price,
 * per-kilometre price and total freight.
 */
package com.solmetia.shipper.entity;

public class LLUseCarCalculateBackEntity {

	/**
	 * Every field here is a String, so any arithmetic on these values needs parsing first, and a
	 * malformed value would fail only at that point.
	 */
	public String longAddr;//出发地与目的地直线距离(公里)

	public String fromPrice;//起步价(元)

	public String kilPrice;//每公里价格(元)

	/**
	 * Holds the total exactly as received; this class does not check or recompute it from the
	 * other fields.
	 */
	public String totalPrice;//总运费(元)

	public String getLongAddr() {
		return longAddr;
	}

	public void setLongAddr(String longAddr) {
		this.longAddr = longAddr;
	}

	public String getFromPrice() {
		return fromPrice;
	}

	public void setFromPrice(String fromPrice) {
		this.fromPrice = fromPrice;
	}

	public String getKilPrice() {
		return kilPrice;
	}

	public void setKilPrice(String kilPrice) {
		this.kilPrice = kilPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
