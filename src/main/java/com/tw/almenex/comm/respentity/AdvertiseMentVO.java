package com.tw.almenex.comm.respentity;

import java.util.List;

/**
 * 广告实体
 */
public class AdvertiseMentVO extends BaseVO {

	//ID
	private Integer id;
	//标题
	private String title;
	//图片（多张以;隔开）
	private String image;
	//位置标注
	private String loactionMark;
	//媒体类型集合
	private List<MediaTypeVO> mediaType;
	//区域类型集合
	private List<DistrictTypeVO> districtTypes;
	//媒体状态（0：已售 1：待售 2：即可上画）
	private Integer mediaState;
	//档期日期
	private String scheduleDate;
	//长度
	private Double length;
	//宽度
	private Double width;
	//面数
	private Integer surfaces;
	//是否发光
	private Integer lighting;
	//周均客流量
	private Integer visitorFlowrate;
	//日均车流量
	private Integer trafficeFlowrate;
	//全月价格
	private Double monthPrice;
	//全年价格
	private Double yearPrice;
	//历史客户
	private String historyCustomer;
	//媒体简述
	private String mediaIntroduction;
	//发布人已发布的广告数
	private String releaseCount;
	//联系人
	private String linkMan;
	//联系电话
	private String linkPhone;
	//视频封面（多个以;隔开）
	private String videoImg;
	//视频ID（多个以;隔开）
	private String videoID;
	//媒体简介（备注）
	private String description;
	//发布状态（0：草稿 1：审核中 2：未通过 3：已发布）
	private Integer releaseState;
	//发布人账号ID
	private Integer accountId;
	//地理位置
	private MediaLoactionVO loaction;
	//关键词
	private String keyword;
	//审核意见
	private String opinion;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getLoactionMark() {
		return loactionMark;
	}

	public List<MediaTypeVO> getMediaType() {
		return mediaType;
	}

	public List<DistrictTypeVO> getDistrictTypes() {
		return districtTypes;
	}

	public Integer getMediaState() {
		return mediaState;
	}

	public String getScheduleDate() {
		return scheduleDate;
	}

	public Double getLength() {
		return length;
	}

	public Double getWidth() {
		return width;
	}

	public Integer getSurfaces() {
		return surfaces;
	}

	public Integer getLighting() {
		return lighting;
	}

	public Integer getVisitorFlowrate() {
		return visitorFlowrate;
	}

	public Integer getTrafficeFlowrate() {
		return trafficeFlowrate;
	}

	public Double getMonthPrice() {
		return monthPrice;
	}

	public Double getYearPrice() {
		return yearPrice;
	}

	public String getHistoryCustomer() {
		return historyCustomer;
	}

	public String getMediaIntroduction() {
		return mediaIntroduction;
	}

	public String getReleaseCount() {
		return releaseCount;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public String getVideoID() {
		return videoID;
	}

	public String getDescription() {
		return description;
	}

	public Integer getReleaseState() {
		return releaseState;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public MediaLoactionVO getLoaction() {
		return loaction;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getOpinion() {
		return opinion;
	}

}
