package com.tw.almenex.comm.respentity;

/**
 * 请求结果（分页数据）
 */
public class PageModel<T> extends ListMode<T> {

	//总条数
	private int total;

	public int getTotal() {
		return total;
	}

}
