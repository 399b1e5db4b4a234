/*
 * Holds the fields of one advertising media listing and flattens them into a string map of request
 * parameters, keyed with an "info." prefix. Callers fill the object through its setters and then
 * call getParams, which reads the fields together with the creator and last-updater values
 * inherited from BaseVO. Some keys are always written, even when the field is null, while most are
 * written only when a value is present. The nested location object becomes dotted keys, and the
 * two lists become indexed keys such as info.mediaType[0].id. A new map is built on each call, so
 * setter changes made after a call show up only in the next one.
 */
package com.tw.almenex.comm.reqentity;

import com.tw.almenex.comm.respentity.BaseVO;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.beldelix.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告实体请求VO
 */
public class ReqAdvertiseMentVO extends BaseVO implements ReqData {
	/**
	 * Sent as info.id only when non-null, so leaving it null produces a map with no id key at all.
	 */
	private Integer id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 封面
	 */
	private String image;
	/**
	 * 长度
	 */
	private Double length;
	/**
	 * 宽度
	 */
	private Double width;
	/**
	 * 面层数
	 */
	private Integer surfaces;
	/**
	 * 情况(1：未被上档  0：已被上档)
	 */
	private Integer mediaState;
	/**
	 * 档期日期
	 */
	private String scheduleDate;
	/**
	 * 全月价格
	 */
	private Double monthPrice;
	/**
	 * 全年年价格
	 */
	private Double yearPrice;
	/**
	 * 是否发光(1：有；0：无)
	 */
	private Integer lighting;
	/**
	 * 历史客户
	 */
	private String historyCustomer;

	/**
	 * 日均车流量
	 */
	private Integer trafficeFlowrate;
	/**
	 * 周均客流量
	 */
	private Integer visitorFlowrate;
	/**
	 * 媒体简介
	 */
	private String description;
	/**
	 * 媒体简述
	 */
	private String mediaIntroduction;

	/**
	 * 媒体类型集合
	 */
	private List<MediaTypeVO> mediaType;

	/**
	 * 地理位置
	 */
	private MediaLoactionVO loaction;

	/**
	 * 区域类型
	 */
	private List<DistrictTypeVO> districtTypes;
	/**
	 * 联系人
	 */
	private String linkMan;
	/**
	 * 联系电话
	 */
	private String linkPhone;
	/**
	 * 发布状态(1:待发布;2:待审核;3:审核通过;4:审核不通过)
	 */
	private Integer releaseState;
	/**
	 * 关键词
	 */
	private String keyword;

	/**
	 * 启用状态(1:启用；0:停用)
	 */
	private Integer useState;

	/**
	 * 浏览量
	 */
	private Integer pageView;

	/**
	 * 位置标注
	 */
	private String loactionMark;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public Double getLength() {
		return length;
	}

	public void setLength(Double length) {
		this.length = length;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Integer getSurfaces() {
		return surfaces;
	}

	public void setSurfaces(Integer surfaces) {
		this.surfaces = surfaces;
	}

	public Integer getMediaState() {
		return mediaState;
	}

	public void setMediaState(Integer mediaState) {
		this.mediaState = mediaState;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public Double getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(Double monthPrice) {
		this.monthPrice = monthPrice;
	}

	public String getHistoryCustomer() {
		return historyCustomer;
	}

	public void setHistoryCustomer(String historyCustomer) {
		this.historyCustomer = historyCustomer;
	}

	public Integer getTrafficeFlowrate() {
		return trafficeFlowrate;
	}

	public void setTrafficeFlowrate(Integer trafficeFlowrate) {
		this.trafficeFlowrate = trafficeFlowrate;
	}

	public Integer getVisitorFlowrate() {
		return visitorFlowrate;
	}

	public void setVisitorFlowrate(Integer visitorFlowrate) {
		this.visitorFlowrate = visitorFlowrate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMediaIntroduction() {
		return mediaIntroduction;
	}

	public void setMediaIntroduction(String mediaIntroduction) {
		this.mediaIntroduction = mediaIntroduction;
	}

	public Integer getLighting() {
		return lighting;
	}

	public void setLighting(Integer lighting) {
		this.lighting = lighting;
	}

	public List<MediaTypeVO> getMediaType() {
		return mediaType;
	}

	public void setMediaType(List<MediaTypeVO> mediaType) {
		this.mediaType = mediaType;
	}

	public MediaLoactionVO getLoaction() {
		return loaction;
	}

	public void setLoaction(MediaLoactionVO loaction) {
		this.loaction = loaction;
	}

	public List<DistrictTypeVO> getDistrictTypes() {
		return districtTypes;
	}

	public void setDistrictTypes(List<DistrictTypeVO> districtTypes) {
		this.districtTypes = districtTypes;
	}

	public Integer getReleaseState() {
		return releaseState;
	}

	public void setReleaseState(Integer releaseState) {
		this.releaseState = releaseState;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getUseState() {
		return useState;
	}

	public void setUseState(Integer useState) {
		this.useState = useState;
	}

	public Integer getPageView() {
		return pageView;
	}

	public void setPageView(Integer pageView) {
		this.pageView = pageView;
	}

	public String getLoactionMark() {
		return loactionMark;
	}

	public void setLoactionMark(String loactionMark) {
		this.loactionMark = loactionMark;
	}

	public Double getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(Double yearPrice) {
		this.yearPrice = yearPrice;
	}

	/**
	 * @return 请求参数集合
	 */
	@Override
	public Map<String, String> getParams() {
		// A fresh HashMap on every call; key order is not fixed, and the caller may change the
		// returned map without affecting this object.
		Map<String, String> params = new HashMap<String, String>();
		// 基本信息
		params.put("info.createdBy", String.valueOf(getCreatedBy()));
		// Creator, last updater and releaseState are written without a null check; String.valueOf
		// turns a null object into the text "null" rather than skipping the key.
		params.put("info.lastUpdatedBy", String.valueOf(getLastUpdatedBy()));
		params.put("info.releaseState", String.valueOf(releaseState));
		// These text fields are put even when null, so the key is present with a null value;
		// HashMap permits null values.
		params.put("info.title", title);
		params.put("info.image", image);
		params.put("info.keyword", keyword);
		params.put("info.linkMan", linkMan);
		params.put("info.linkPhone", linkPhone);
		params.put("info.loactionMark", loactionMark);
		// From here on, most numeric fields are guarded so that an unset value omits its key
		// instead of sending a placeholder.
		if (getId() != null) {
			params.put("info.id", String.valueOf(getId()));
		}

		if (getLength() != null) {
			params.put("info.length", String.valueOf(getLength()));
		}
		if (getWidth() != null) {
			params.put("info.width", String.valueOf(getWidth()));
		}
		if (getSurfaces() != null) {
			params.put("info.surfaces", String.valueOf(getSurfaces()));
		}
		if (getMonthPrice() != null) {
			params.put("info.monthPrice", String.valueOf(getMonthPrice()));
		}
		if (getYearPrice() != null) {
			params.put("info.yearPrice", String.valueOf(getYearPrice()));
		}
		if (getMediaState() != null) {
			params.put("info.mediaState", String.valueOf(getMediaState()));
		}
		// The value is sent with "-1" appended to the text as given, so "ab" becomes "ab-1"; its
		// format is not checked here, and values that the Utils check reports as empty are left
		// out.
		if (!Utils.isEmptyStr(scheduleDate)) {
			params.put("info.scheduleDate", scheduleDate + "-1");
		}
		if (getLighting() != null) {
			params.put("info.lighting", String.valueOf(getLighting()));
		}
		// Unlike the neighbouring fields, historyCustomer has no guard and may be stored as a null
		// value.
		params.put("info.historyCustomer", historyCustomer);
		if (getTrafficeFlowrate() != null) {
			params.put("info.trafficeFlowrate", String.valueOf(getTrafficeFlowrate()));
		}
		if (getVisitorFlowrate() != null) {
			params.put("info.visitorFlowrate", String.valueOf(getVisitorFlowrate()));
		}
		// description and mediaIntroduction are separate fields sent under separate keys; neither
		// is derived from the other.
		if (getDescription() != null) {
			params.put("info.description", getDescription());
		}
		if (mediaIntroduction != null) {
			params.put("info.mediaIntroduction", mediaIntroduction);
		}
		// The four name parts are added only when non-null, but longitude and latitude are always
		// added through String.valueOf whenever a location object exists.
		if (loaction != null) {
			if (loaction.getCityName() != null) {
				params.put("info.loaction.cityName", loaction.getCityName());
			}
			if (loaction.getProvinceName() != null) {
				params.put("info.loaction.provinceName", loaction.getProvinceName());
			}
			if (loaction.getTownName() != null) {
				params.put("info.loaction.townName", loaction.getTownName());
			}
			if (loaction.getStreetAddress() != null) {
				params.put("info.loaction.streetAddress", loaction.getStreetAddress());
			}
			params.put("info.loaction.longitude", String.valueOf(loaction.getLongitude()));
			params.put("info.loaction.latitude", String.valueOf(loaction.getLatitude()));
		}
		// Each element's id is keyed by its list position: a two-element list yields
		// info.mediaType[0].id and info.mediaType[1].id, and an empty list adds nothing. A null
		// element would throw on getId.
		if (mediaType != null) {
			for (int i = 0; i < mediaType.size(); i++) {
				params.put("info.mediaType[" + i + "].id", String.valueOf(mediaType.get(i).getId()));
			}
		}
		// Same indexed scheme for district types; a null element would also throw on getId.
		if (districtTypes != null) {
			for (int i = 0; i < districtTypes.size(); i++) {
				params.put("info.districtTypes[" + i + "].id", String.valueOf(districtTypes.get(i).getId()));
			}
		}
		return params;
	}

}
