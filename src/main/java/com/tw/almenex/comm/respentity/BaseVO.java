package com.tw.almenex.comm.respentity;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseVO implements Serializable {

	//创建人
	private Integer createdBy;
	//最后修改人
	private Integer lastUpdatedBy;

	public Integer getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

}
