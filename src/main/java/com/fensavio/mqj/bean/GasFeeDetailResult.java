/*
 * body is a single GasFeeInfo, the same type that GasFeeResult lists.
 */
package com.fensavio.mqj.bean;

/**
 * 户号详情(表内信息、价格体系)
 */
public class GasFeeDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public GasFeeInfo body;
}
