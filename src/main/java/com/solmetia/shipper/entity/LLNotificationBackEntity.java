/*
 * Payload of a push message about an order, parsed by Gson from keys named like the fields.
 * pushType and orderType are bare ints with no named values in this class, so their meaning is not
 * fixed here. The driver's position uses driverLat and driverLng rather than the x/y naming of the
 * order entities, so a Baidu LatLng is new LatLng(driverLat, driverLng). Absent keys leave strings
 * null and numbers zero.
 */
package com.solmetia.shipper.entity;

public class LLNotificationBackEntity {

	public int pushType;//推送类型

	public int orderId;//订单ID

	public int orderType;//订单状态

	public String driverTel;//司机手机号

	public String driverName;//司机姓名

	public String carType;//车型

	public String carNumber;//车牌号

	public String carImg;//车辆图片

	public float star;//司机星级

	public double driverLat;//司机位置纬度

	public double driverLng;//司机位置经度

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getDriverTel() {
		return driverTel;
	}

	public void setDriverTel(String driverTel) {
		this.driverTel = driverTel;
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

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public double getDriverLat() {
		return driverLat;
	}

	public void setDriverLat(double driverLat) {
		this.driverLat = driverLat;
	}

	public double getDriverLng() {
		return driverLng;
	}

	public void setDriverLng(double driverLng) {
		this.driverLng = driverLng;
	}

}
