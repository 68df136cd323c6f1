/*
 * A chosen address with its city and coordinates. It is Serializable, so it can be passed in an
 * Intent extra. Unlike the order entities, it names its coordinates lat and lon, so a Baidu LatLng
 * is new LatLng(lat, lon).
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLUseCarChooseAddEntity implements Serializable {

	public String address;//地址

	public String city;//城市

	public double lat;//纬度

	public double lon;//经度

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

}
