/*
 * body is a single OrderInfo, the type that OrderListFmt lists.
 */
package com.fensavio.mqj.bean;

/**
 * 工单详情
 */
public class OrderDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public OrderInfo body;
}
