/*
 * Request parameter selecting one order by its integer id.
 */
package com.solmetia.shipper.entity;

public class LLOrderDetailParamEntity {

	public int orderId;//订单ID

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
