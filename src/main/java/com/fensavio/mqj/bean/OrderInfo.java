/*
 * OrderListFmt opens details by id. orderStatus is a plain int that is 0 when unset, matching none
 * of the listed statuses. Times and cost are strings, and customer and worker pictures are kept in
 * separate MediaInfo lists.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 维修工单；orderStatus 1未服务 2未付款 3未评价 4已完成 5已关闭
 */
public class OrderInfo {

	public String id;
	public String orderNo;
	public int orderStatus;
	public String createTime;
	public String serviceTime;
	public String orderRepairTime;
	public String orderPayTime;
	public String orderCustomerAddress;
	public String orderWorkerAddress;
	public String orderCustomerDesc;
	public String orderWorkerDesc;
	public String orderTotalCost;
	public WorkerInfo worker;
	public SupplierInfo supplier;
	public ArrayList<MediaInfo> customerMedias;
	public ArrayList<MediaInfo> worderMedias;
}
