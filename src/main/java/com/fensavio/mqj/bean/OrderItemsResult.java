/*
 * body.groups holds one Group per category, each with its money total and its Item rows. otherCost
 * and totalCost sit beside the groups, and all amounts are strings.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 工单费用明细：按类别分组的收费项，其他费用和合计
 */
public class OrderItemsResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Items body;

	public static class Items {
		public ArrayList<Group> groups;
		public String otherCost;
		public String totalCost;
	}

	public static class Group {
		public String title;
		public String money;
		public ArrayList<Item> items;
	}

	public static class Item {
		public String name;
		public String count;
		public String price;
	}
}
