/*
 * Request body for the pay-type call. For example, order 42 with the receiver paying serializes to
 * {"orderId":42,"payMode":6}.
 */
package com.solmetia.shipper.entity;

public class LLPayTypeParamEntity {

	public int orderId;//订单ID

	public int payMode;//支付方式(5 发货方付 6 收货方付 7 线下支付)

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

}
