/*
 * Request parameter identifying one driver by mobile phone number.
 */
package com.solmetia.shipper.entity;

public class LLDriverDetailParamEntity {

	public String driverTel;//司机手机号码

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

}
