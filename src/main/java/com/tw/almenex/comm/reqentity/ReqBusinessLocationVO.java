package com.tw.almenex.comm.reqentity;

/**
 * 业务区域 请求实体
 */
public class ReqBusinessLocationVO {

	//城市
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
