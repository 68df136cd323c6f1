/*
 * Request parameters for a fare estimate: a car type id and the X and Y coordinates of the start
 * point and the destination.
 */
package com.solmetia.shipper.entity;

public class LLUseCarCalculateParamEntity {

	public int carTypeId;//车型ID

	/**
	 * Coordinates are stored as given, with no range check and no check that the two points
	 * differ, so a zero-distance trip can be sent.
	 */
	public double fromAddrx;//出发地X坐标

	public double fromAddry;//出发地Y坐标

	public double toAddrx;//目的地X坐标

	/**
	 * A field left unset stays 0.0, which is still sent as a coordinate rather than treated as
	 * missing.
	 */
	public double toAddry;//目的地Y坐标

	public int getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}

	public double getFromAddrx() {
		return fromAddrx;
	}

	public void setFromAddrx(double fromAddrx) {
		this.fromAddrx = fromAddrx;
	}

	public double getFromAddry() {
		return fromAddry;
	}

	public void setFromAddry(double fromAddry) {
		this.fromAddry = fromAddry;
	}

	public double getToAddrx() {
		return toAddrx;
	}

	public void setToAddrx(double toAddrx) {
		this.toAddrx = toAddrx;
	}

	public double getToAddry() {
		return toAddry;
	}

	public void setToAddry(double toAddry) {
		this.toAddry = toAddry;
	}

}
