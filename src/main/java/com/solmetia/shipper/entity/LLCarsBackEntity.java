/*
 * Holds one vehicle and driver entry from a car-source reply, filled by Gson from JSON keys that
 * match these field names. Keys absent from the reply keep Java defaults: null for the strings and
 * 0.0 for driverStar, so a missing rating reads as zero stars.
 */
package com.solmetia.shipper.entity;

public class LLCarsBackEntity {

	public String driverName;//司机姓名

	public String driverTel;//司机手机号

	public String carNumber;//车牌号

	public String carType;//车型

	public float driverStar;//司机星级

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public float getDriverStar() {
		return driverStar;
	}

	public void setDriverStar(float driverStar) {
		this.driverStar = driverStar;
	}

}
