/*
 * One entry of a vehicle-type list; Gson maps the JSON keys carId and carType by field name.
 */
package com.solmetia.shipper.entity;

public class LLCarsTypeBackEntity {

	public int carId;//车型ID

	public String carType;//车型

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

}
