/*
 * Carries an order's route end points, price, status and driver and vehicle details. It is
 * Serializable, so the whole object can go in one Intent extra. Coordinates follow the x =
 * longitude, y = latitude convention given on each field. A Baidu LatLng, whose constructor takes
 * latitude first, is therefore new LatLng(fromAddry, fromAddrx). Unset doubles are 0.0, which is a
 * real map point, so an absent coordinate cannot be told apart from (0, 0). orderPrice is text,
 * and orderType is a plain int with no named states here.
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLIntentOrderMapEntity implements Serializable {

	public double fromAddrx;//出发地X坐标(经度)

	public double fromAddry;//出发地Y坐标(纬度)

	public double toAddrx;//目的地X坐标(经度)

	public double toAddry;//目的地Y坐标(纬度)

	public int orderId;//订单ID

	public String orderPrice;//运费(元)

	public String carImg;//车辆图片

	public String carNumber;//车牌号

	public String driverName;//司机姓名

	public String carType;//车型

	public String driverTel;//司机手机号

	public float star;//司机星级

	public int orderType;//订单状态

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

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

}
