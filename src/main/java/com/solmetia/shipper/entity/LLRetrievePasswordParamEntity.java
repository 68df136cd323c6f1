/*
 * Password reset request body; Gson writes userAccount, code and pass under those key names and,
 * with its default settings, omits any left null.
 */
package com.solmetia.shipper.entity;

public class LLRetrievePasswordParamEntity {

	public String userAccount;//用户账号(手机号)

	public String code;//验证码

	public String pass;//新密码

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

}
