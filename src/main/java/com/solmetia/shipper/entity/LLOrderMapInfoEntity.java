/*
 * Plain holder for one map marker: position, icon, label and index, all four set in the
 * constructor. name has no getter, so code reads it through the public field.
 */
package com.solmetia.shipper.entity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public class LLOrderMapInfoEntity {

	public LatLng latLng;//标注坐标

	public BitmapDescriptor imgId;//标注图标

	public String name;//标注名称

	public int index;//标注层级

	public LLOrderMapInfoEntity(LatLng latLng, BitmapDescriptor imgId, String name, int index) {
		this.latLng = latLng;
		this.imgId = imgId;
		this.name = name;
		this.index = index;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public BitmapDescriptor getImgId() {
		return imgId;
	}

	public int getIndex() {
		return index;
	}

}
