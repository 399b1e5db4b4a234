package com.tw.almenex.comm.respentity;

/**
 * 市实体
 */
public class CityVO {

}
