/*
 * Workers sit under body.list. WorkerListResult2 holds the same type as a bare list.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 师傅列表(分页)
 */
public class WorkerListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<WorkerInfo> list;
	}
}
