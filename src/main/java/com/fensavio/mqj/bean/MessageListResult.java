/*
 * Messages sit under body.list, in the same shape as the other paged results.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 消息列表(分页)
 */
public class MessageListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<MessageInfo> list;
	}
}
