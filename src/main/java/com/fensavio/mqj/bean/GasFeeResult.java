/*
 * body is the plain list of bound accounts, without paging.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 绑定的户号列表
 */
public class GasFeeResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<GasFeeInfo> body;
}
