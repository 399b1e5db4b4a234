/*
 * Plain data holder for a news item, extending BaseVO with news fields that are read and written
 * only through getters and setters. No method here checks or converts values. The state codes
 * follow their own numbering, which differs from the release state codes in ReqAdvertiseMentVO.
 */
package com.tw.almenex.comm.respentity;

/**
 * 新闻实体
 */
public class NewsVO extends BaseVO {

	//ID
	private Integer id;
	//标题
	private String title;
	//封面
	private String img;
	//简介
	private String description;
	//浏览量统计
	private Integer pageViews;
	//新闻发布状态（1：待审核 2：审核通过 3:审核不通过  4:终止审核）
	private Integer state;
	//级联新闻类型
	private NewsTypeVO type;
	//新闻发布人
	private String releaseBy;
	//新闻来源
	private String newsSource;
	//推送版位
	private String pushPlate;
	//推送位置
	private String pushPosition;
	//描述
	private String desc;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * description and desc are two independent text fields; setting one does not change the other.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPageViews() {
		return pageViews;
	}

	public void setPageViews(Integer pageViews) {
		this.pageViews = pageViews;
	}

	/**
	 * Codes here start at 1 for pending review, whereas ReqAdvertiseMentVO uses 2 for pending
	 * review and 3 for passed, so the two numbering schemes must not be mixed.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Returns the stored NewsTypeVO itself, so changes made through the returned object also
	 * change this item.
	 */
	public NewsTypeVO getType() {
		return type;
	}

	/**
	 * Stores the given reference as it is, with no copy and no null check.
	 */
	public void setType(NewsTypeVO type) {
		this.type = type;
	}

	public String getReleaseBy() {
		return releaseBy;
	}

	public void setReleaseBy(String releaseBy) {
		this.releaseBy = releaseBy;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public String getPushPlate() {
		return pushPlate;
	}

	public void setPushPlate(String pushPlate) {
		this.pushPlate = pushPlate;
	}

	public String getPushPosition() {
		return pushPosition;
	}

	public void setPushPosition(String pushPosition) {
		this.pushPosition = pushPosition;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * desc is stored exactly as given; nothing links it to description.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
