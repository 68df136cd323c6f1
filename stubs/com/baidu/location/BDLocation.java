// Stand-in for the Baidu location SDK's fix: the device position from places.json (city null = failed fix).
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
