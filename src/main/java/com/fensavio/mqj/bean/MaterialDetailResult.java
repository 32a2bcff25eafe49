/*
 * body is one MaterialInfo, the same type listed in MaterialDetail.
 */
package com.fensavio.mqj.bean;

/**
 * 材料详情
 */
public class MaterialDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public MaterialInfo body;
}
