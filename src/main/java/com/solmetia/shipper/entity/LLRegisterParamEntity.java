/*
 * Registration request body, serialized by Gson with these field names as JSON keys. All six
 * values are strings, phone numbers included, so no format is enforced here. An unset field such
 * as refereePhone stays null, and by default Gson leaves null fields out of the output.
 */
package com.solmetia.shipper.entity;

public class LLRegisterParamEntity {

	public String userName;//用户名

	public String userAccount;//用户账号(手机号)

	public String pass;//密码

	public String code;//验证码

	public String deviceType;//设备类型

	public String refereePhone;//推荐人手机号

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getRefereePhone() {
		return refereePhone;
	}

	public void setRefereePhone(String refereePhone) {
		this.refereePhone = refereePhone;
	}

}
