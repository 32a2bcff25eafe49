/*
 * Unlike WorkerListResult, body is the bare list, with no page wrapper.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 师傅列表(收藏)
 */
public class WorkerListResult2 extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<WorkerInfo> body;
}
