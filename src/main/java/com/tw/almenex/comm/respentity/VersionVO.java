package com.tw.almenex.comm.respentity;

/**
 * 版本信息实体
 */
public class VersionVO {

	//版本号（versionName）
	private String code;

	public String getCode() {
		return code;
	}

}
