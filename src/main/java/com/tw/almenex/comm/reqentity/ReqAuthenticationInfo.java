package com.tw.almenex.comm.reqentity;

import com.tw.almenex.comm.respentity.BaseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证 请求实体
 */
public class ReqAuthenticationInfo extends BaseVO implements ReqData {

	//账号ID
	private Integer accountID;
	//联系电话
	private String phone;
	//公司名称
	private String company;
	//身份证号
	private String identityCard;
	//认证状态
	private String state;
	//业务区域
	private ReqBusinessLocationVO location;

	public void setAccountID(Integer accountID) {
		this.accountID = accountID;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setLocation(ReqBusinessLocationVO location) {
		this.location = location;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("info.accountID", String.valueOf(accountID));
		params.put("info.phone", phone);
		params.put("info.company", company);
		params.put("info.identityCard", identityCard);
		params.put("info.state", state);
		params.put("info.location.cityName", location.getCityName());
		params.put("info.createdBy", String.valueOf(getCreatedBy()));
		params.put("info.lastUpdatedBy", String.valueOf(getLastUpdatedBy()));
		return params;
	}

}
