/*
 * Collects search filters and turns only the ones that are set into request parameters, using the
 * same "info." keys as the advertising request object. Every call also adds a fixed release state,
 * so searches are always limited to that state.
 */
package com.tw.almenex.comm.reqentity;

import com.tw.beldelix.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索条件 封装提交给服务器的请求参数
 */
public class ReqSearchConditions implements ReqData, Serializable {

	// 开始索引
	private Integer startIndex;
	// 结束索引
	private Integer endIndex;
	//城市
	private String cityName;
	// 关键词
	private String keyWord;
	// 媒体状态
	private Integer mediaState;
	// 媒体类型
	private Integer modeId;
	// 区域
	private Integer areaId;

	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public Integer getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(Integer endIndex) {
		this.endIndex = endIndex;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Integer getMediaState() {
		return mediaState;
	}

	public void setMediaState(Integer mediaState) {
		this.mediaState = mediaState;
	}

	public Integer getModeId() {
		return modeId;
	}

	public void setModeId(Integer modeId) {
		this.modeId = modeId;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the keyword is checked with the Utils emptiness test; the numeric filters are
		// checked only for null.
		if (!Utils.isEmptyStr(keyWord)) {
			params.put("info.keyword", keyWord);
		}
		if (mediaState != null) {
			params.put("info.mediaState", String.valueOf(mediaState));
		}
		if (modeId != null) {
			// Unlike ReqAdvertiseMentVO, the media type is sent as a single unindexed
			// info.mediaType.id key.
			params.put("info.mediaType.id", String.valueOf(modeId));
		}
		if (areaId != null) {
			// A single area is sent as element 0 of the districtTypes list, for example areaId 7
			// gives info.districtTypes[0].id = 7.
			params.put("info.districtTypes[0].id", String.valueOf(areaId));
		}
		if (!Utils.isEmptyStr(cityName)){
			params.put("info.loaction.cityName", cityName);
		}
		// startIndex and endIndex are sent independently, and nothing here checks that start is
		// not greater than end.
		if(startIndex !=null){
			params.put("info.startIndex", String.valueOf(startIndex));
		}
		if(endIndex !=null){
			params.put("info.endIndex", String.valueOf(endIndex));
		}
		// Always "3", which ReqAdvertiseMentVO documents as "审核通过" (review passed); callers cannot
		// override it through this class.
		params.put("info.releaseState", "3");
		return params;
	}

}
