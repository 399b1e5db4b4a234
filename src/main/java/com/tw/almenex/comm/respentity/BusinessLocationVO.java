package com.tw.almenex.comm.respentity;

/**
 * 业务区域实体
 */
public class BusinessLocationVO {

	//城市
	private String cityName;

	public String getCityName() {
		return cityName;
	}

}
