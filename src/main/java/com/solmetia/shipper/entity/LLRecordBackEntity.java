/*
 * One row of a shipment-record list, filled by Gson from keys named like the fields. orderTime and
 * orderPrice are kept as text, so sorting by time or adding prices needs parsing first. Absent
 * keys give 0 for ints and null for strings, so a missing orderId reads as 0.
 */
package com.solmetia.shipper.entity;

public class LLRecordBackEntity {

	public int orderId;//订单ID

	public String orderTime;//下单时间

	public String fromAddr;//出发地

	public String toAddr;//目的地

	public String orderPrice;//运费(元)

	public int orderType;//订单状态

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getFromAddr() {
		return fromAddr;
	}

	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}

	public String getToAddr() {
		return toAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

}
