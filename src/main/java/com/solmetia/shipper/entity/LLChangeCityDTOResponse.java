/*
 * Pairs a city heading string with an LLCityMessageDTOResponse; the accessors keep the field's m
 * prefix in their names (getmCityMessage).
 */
package com.solmetia.shipper.entity;

public class LLChangeCityDTOResponse {
    private String cityHead;
    private LLCityMessageDTOResponse mCityMessage;
	public String getCityHead() {
		return cityHead;
	}
	public void setCityHead(String cityHead) {
		this.cityHead = cityHead;
	}
	public LLCityMessageDTOResponse getmCityMessage() {
		return mCityMessage;
	}
	public void setmCityMessage(LLCityMessageDTOResponse mCityMessage) {
		this.mCityMessage = mCityMessage;
	}
}
