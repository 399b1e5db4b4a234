package com.tw.almenex.comm.respentity;

/**
 * 用户信息实体
 */
public class UserInfoVO {

	//账号ID
	private Integer accountID;
	//昵称
	private String nickname;
	//邮箱
	private String email;
	//性别（0：男 1：女）
	private Integer sex;
	//头像
	private String portrait;
	//认证状态（-1：未认证 0：审核中 1：已认证 其他：未通过）
	private Integer authenticationState;

	public Integer getAccountID() {
		return accountID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public Integer getAuthenticationState() {
		return authenticationState;
	}

	public void setAuthenticationState(Integer authenticationState) {
		this.authenticationState = authenticationState;
	}

}
