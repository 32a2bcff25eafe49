/*
 * Groups materials under one vendor name. MaterialListResult pages these groups.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 厂商及其材料
 */
public class MaterialDetail {

	public String vendorName;
	public ArrayList<MaterialInfo> materials;
}
