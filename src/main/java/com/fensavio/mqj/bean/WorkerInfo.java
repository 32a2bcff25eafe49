/*
 * Serializable worker record. Coordinates, stars and order count are all strings, and WorkerDetail
 * extends this class.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 维修师傅
 */
public class WorkerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String workerHeadPic;
	public String workerRealName;
	public String workerStars;
	public String workerOrderTimes;
	public String workerNumber;
	public String latitude;
	public String longitude;
	public String phone;
}
