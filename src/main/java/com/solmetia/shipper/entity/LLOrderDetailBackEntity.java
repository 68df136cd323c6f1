/*
 * Full detail of one order as the server returns it: route, price, status, payment, delivery image
 * and driver and vehicle data, filled by Gson from keys spelled like the fields. It is
 * Serializable, so the whole object fits in one Intent extra or Bundle. Coordinates follow x =
 * longitude, y = latitude, so a Baidu LatLng for the start point is new LatLng(fromAddry,
 * fromAddrx). orderPrice and orderTime are text, so no number or date parsing happens here.
 * Missing keys leave strings null and numbers 0, so an unrated order reads star as 0.0.
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLOrderDetailBackEntity implements Serializable {

	public int orderId;//订单ID

	public String orderNumber;//订单号

	public int orderType;//订单状态

	/**
	 * payMode is a bare int here; LLPayTypeParamEntity documents the codes 5, 6 and 7 that the
	 * pay-type screen sends.
	 */
	public int payMode;//支付方式

	public String orderPrice;//运费(元)

	public String orderTime;//下单时间

	public String fromAddr;//出发地

	public String toAddr;//目的地

	public double fromAddrx;//出发地X坐标(经度)

	public double fromAddry;//出发地Y坐标(纬度)

	public double toAddrx;//目的地X坐标(经度)

	public double toAddry;//目的地Y坐标(纬度)

	public String remark;//备注

	public String goodsArriveImg;//货物送达图片

	public String driverName;//司机姓名

	public String driverTel;//司机手机号

	public String carType;//车型

	public String carNumber;//车牌号

	public String carImg;//车辆图片

	public float driverStar;//司机星级

	/**
	 * star and driverStar are separate JSON keys with different ratings; swapping them still
	 * compiles but shows the wrong score.
	 */
	public float star;//本单评分

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getPayMode() {
		return payMode;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGoodsArriveImg() {
		return goodsArriveImg;
	}

	public void setGoodsArriveImg(String goodsArriveImg) {
		this.goodsArriveImg = goodsArriveImg;
	}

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

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	public float getDriverStar() {
		return driverStar;
	}

	public void setDriverStar(float driverStar) {
		this.driverStar = driverStar;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

}
