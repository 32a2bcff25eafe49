/*
 * WorkerDetail extends WorkerInfo, so it carries every worker field plus the description, three
 * score strings, the favorite flag and a list of comments. Each Comment has a boxed createTime.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 师傅详情：评分、简介、是否已收藏和评价
 */
public class WorkerDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public WorkerDetail body;

	public static class WorkerDetail extends WorkerInfo {
		private static final long serialVersionUID = 1L;

		public String workerDesc;
		public String scoreGt;//沟通
		public String scoreSs;//守时
		public String scoreZy;//专业
		public boolean favorite;
		public ArrayList<Comment> comments;
	}

	public static class Comment {
		public String phone;
		public Long createTime;
		public String stars;
		public String content;
	}
}
