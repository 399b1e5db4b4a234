package com.tw.almenex.comm.respentity;

import java.io.Serializable;

/**
 * 新闻类型实体
 */
public class NewsTypeVO implements Serializable {

}
