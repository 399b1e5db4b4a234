package com.tw.almenex.comm.respentity;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏夹实体
 */
public class FavoriteVO implements Serializable {

	//ID
	private Integer id;
	//名称
	private String name;
	//备注
	private String remark;
	//收藏的广告
	private List<AdvertiseMentVO> advertisements;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public List<AdvertiseMentVO> getAdvertisements() {
		return advertisements;
	}

}
