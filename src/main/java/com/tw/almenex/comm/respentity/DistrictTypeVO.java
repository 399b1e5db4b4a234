package com.tw.almenex.comm.respentity;

import java.io.Serializable;

/**
 * 区域类型实体
 */
public class DistrictTypeVO implements Serializable {

	//ID
	private Integer id;
	//名称
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
