/*
 * Implements ReqData with a getParams that returns null instead of a map, so any caller using it
 * must handle a null result.
 */
package com.tw.almenex.comm.reqentity;

import java.util.Map;

/**
 * User 注册 请求实体
 */
public class ReqUserInfo implements ReqData {
	@Override
	public Map<String, String> getParams() {
		return null;
	}
}
