/*
 * Data returned after registration; it carries only the customer-service phone number.
 */
package com.solmetia.shipper.entity;

public class LLRegisterBackEntity {

	public String serviceTel;//客服电话
	
	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

}
