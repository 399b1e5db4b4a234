package com.tw.almenex.comm.respentity;

import java.util.List;

/**
 * 请求结果（列表数据）
 */
public class ListMode<T> extends CodeModel {

	//数据列表
	private List<T> data;

	public List<T> getData() {
		return data;
	}

}
