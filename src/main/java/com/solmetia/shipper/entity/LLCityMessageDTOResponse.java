/*
 * City id and name pair. It is Serializable, so it can travel in an Intent extra or Bundle, and
 * cityId is text, not a number.
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLCityMessageDTOResponse implements Serializable {

	public String cityId;//城市ID

	public String cityName;//城市名称

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
