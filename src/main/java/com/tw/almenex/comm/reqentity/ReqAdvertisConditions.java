package com.tw.almenex.comm.reqentity;

import com.tw.almenex.comm.respentity.BaseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的发布 查询条件
 */
public class ReqAdvertisConditions extends BaseVO implements ReqData {

	// 发布状态
	private Integer releaseState;

	public void setReleaseState(Integer releaseState) {
		this.releaseState = releaseState;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("info.releaseState", String.valueOf(releaseState));
		params.put("info.createdBy", String.valueOf(getCreatedBy()));
		return params;
	}

}
