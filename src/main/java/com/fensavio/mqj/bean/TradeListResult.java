/*
 * Trade records sit under body.list, like the other paged results.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 缴费记录(分页)
 */
public class TradeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<TradeInfo> list;
	}
}
