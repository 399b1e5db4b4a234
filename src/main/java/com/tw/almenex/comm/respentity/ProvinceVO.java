package com.tw.almenex.comm.respentity;

/**
 * 省实体
 */
public class ProvinceVO {

}
