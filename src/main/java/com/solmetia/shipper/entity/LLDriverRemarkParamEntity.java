/*
 * Rating request linking an order id and a driver's phone number to a star count; star is a
 * double, so fractional ratings such as 4.5 fit.
 */
package com.solmetia.shipper.entity;

public class LLDriverRemarkParamEntity {
	public int orderId;//DBID
	public String driverTel;//司机手机号
	public double star;//星数

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}


}
