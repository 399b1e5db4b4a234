package com.tw.almenex.comm.respentity;

/**
 * 区县实体
 */
public class TownVO {

}
