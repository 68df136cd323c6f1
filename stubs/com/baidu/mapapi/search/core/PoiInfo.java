// Stand-in for the Baidu search SDK's place: name, city and location.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String city;
	public LatLng location;
}
