package com.tw.almenex.comm.respentity;

import java.io.Serializable;

/**
 * 媒体位置实体
 */
public class MediaLoactionVO implements Serializable {

	//省
	private String provinceName;
	//市
	private String cityName;
	//区县
	private String townName;
	//街道地址
	private String streetAddress;
	//经度
	private Double longitude;
	//纬度
	private Double latitude;

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

}
