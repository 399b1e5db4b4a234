package com.tw.almenex.comm.respentity;

/**
 * 账号实体
 */
public class AccountVO {

	//账号ID
	private Integer accountId;
	//账号（手机号）
	private String account;
	//用户信息
	private UserInfoVO userInfo;

	public Integer getAccountId() {
		return accountId;
	}

	public String getAccount() {
		return account;
	}

	public UserInfoVO getUserInfo() {
		return userInfo;
	}

}
