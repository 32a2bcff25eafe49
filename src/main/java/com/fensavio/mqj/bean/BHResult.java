/*
 * body is an untyped list of strings, and the element order is fixed by position.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * BH读卡器握手：[序号, 设备号, 发往读卡器的指令]
 */
public class BHResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<String> body;
}
