/*
 * body is the raw string itself, with no nested object.
 */
package com.fensavio.mqj.bean;

/**
 * 返回内容为字符串(支付宝订单串、卡片指令等)
 */
public class StringResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String body;
}
