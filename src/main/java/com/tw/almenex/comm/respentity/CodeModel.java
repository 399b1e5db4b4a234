package com.tw.almenex.comm.respentity;

/**
 * 请求结果（只有状态码）
 */
public class CodeModel {

	//状态码（1：成功）
	private int success;

	public int getSuccess() {
		return success;
	}

}
