/*
 * Result of placing an order: only the new orderId, which is 0 if the key is absent.
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLSubmitOrderBackEntity implements Serializable {

	public int orderId;//订单ID

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
