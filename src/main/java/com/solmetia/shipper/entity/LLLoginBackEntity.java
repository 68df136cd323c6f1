/*
 * Data returned after login: the customer-service phone number and the user name, both public
 * strings with matching accessors.
 */
package com.solmetia.shipper.entity;

public class LLLoginBackEntity {

	public String serviceTel;//客服电话
	
	public String userName;//用户名
	
	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
