/*
 * Same shape as MaterialInfo: id, name, cost and description as strings, plus a MediaInfo list.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务项目及价格
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String serviceName;
	public String serviceCost;
	public String serviceDesc;
	public ArrayList<MediaInfo> medias;
}
