/*
 * One cargo listing from a goods-source reply, built by Gson from keys named like these fields.
 * All four values are kept as strings, publishTime included, so no date parsing happens here, and
 * any absent key leaves null.
 */
package com.solmetia.shipper.entity;

public class LLGoodsBackEntity {

	public String publishTime;//发布时间

	public String fromAddr;//出发地

	public String toAddr;//目的地

	public String remark;//备注

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
