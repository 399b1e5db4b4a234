package com.tw.almenex.comm.respentity;

/**
 * 实名认证信息实体
 */
public class AuthenticationInfoVO {

	//联系电话
	private String phone;
	//公司名称
	private String company;
	//身份证号
	private String identityCard;
	//业务区域
	private BusinessLocationVO location;

	public String getPhone() {
		return phone;
	}

	public String getCompany() {
		return company;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public BusinessLocationVO getLocation() {
		return location;
	}

}
