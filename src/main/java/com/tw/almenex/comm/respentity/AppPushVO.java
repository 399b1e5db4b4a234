package com.tw.almenex.comm.respentity;

/**
 * 推送实体
 */
public class AppPushVO {

}
