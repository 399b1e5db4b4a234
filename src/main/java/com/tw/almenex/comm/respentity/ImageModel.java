package com.tw.almenex.comm.respentity;

/**
 * 图片上传结果
 */
public class ImageModel {

	//状态码（1：成功）
	private int success;
	//图片地址
	private String data;

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
