/*
 * Status and msg shared by every reply subclass here; the two screens treat status 200 as success
 * and show msg either way.
 */
package com.solmetia.shipper.entity;

import java.io.Serializable;

public class LLMainBackMainEntity implements Serializable {

	public int status;//状态码

	public String msg;//返回消息

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
