/*
 * Entries are read from body.list, and each entry is a vendor with its materials.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 厂商及其材料(分页)
 */
public class MaterialListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Page body;

	public static class Page {
		public ArrayList<MaterialDetail> list;
	}
}
