package com.tw.almenex.comm.respentity;

/**
 * 请求结果（单个数据）
 */
public class DataMode<T> extends CodeModel {

	//数据
	private T data;

	public T getData() {
		return data;
	}

}
