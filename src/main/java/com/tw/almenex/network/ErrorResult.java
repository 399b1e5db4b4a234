/*
 * Holds an error's message in data, which can only be read through getData.
 */
package com.tw.almenex.network;

/**
 * 错误结果
 */
public class ErrorResult {

	//错误信息
	private String data;

	public String getData() {
		return data;
	}

}
