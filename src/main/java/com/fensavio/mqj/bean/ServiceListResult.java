/*
 * Services sit under body.list, like the other paged results.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 服务列表(分页)
 */
public class ServiceListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<ServiceInfo> list;
	}
}
