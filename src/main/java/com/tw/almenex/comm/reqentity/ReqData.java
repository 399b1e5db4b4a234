/*
 * Contract for request objects that turn themselves into string-keyed request parameters.
 */
package com.tw.almenex.comm.reqentity;

import java.util.Map;

public interface ReqData {

	/**
	 * @return 请求的参数
	 */
	Map<String, String> getParams();

}
