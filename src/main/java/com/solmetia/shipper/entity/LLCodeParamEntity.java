/*
 * Request body holding just the account, which Gson writes under the key userAccount.
 */
package com.solmetia.shipper.entity;

public class LLCodeParamEntity {

	public String userAccount;//用户账号(手机号)

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

}
