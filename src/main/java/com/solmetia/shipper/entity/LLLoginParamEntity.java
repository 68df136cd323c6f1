/*
 * Login request body, turned into JSON by Gson with the keys userAccount, pass and deviceType.
 * Unset fields are null, and by default Gson leaves them out of the JSON.
 */
package com.solmetia.shipper.entity;

public class LLLoginParamEntity {

	public String userAccount;//用户账号(手机号)

	public String pass;//密码

	public String deviceType;//设备类型

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

}
