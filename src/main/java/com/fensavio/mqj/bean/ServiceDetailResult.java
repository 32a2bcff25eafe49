/*
 * body is one ServiceInfo, the type that ServiceListResult pages.
 */
package com.fensavio.mqj.bean;

/**
 * 服务详情
 */
public class ServiceDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ServiceInfo body;
}
