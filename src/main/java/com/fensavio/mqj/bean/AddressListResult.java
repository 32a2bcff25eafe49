/*
 * body is the address list itself, not a paged wrapper.
 */
package com.fensavio.mqj.bean;

import java.util.ArrayList;

/**
 * 用户的地址
 */
public class AddressListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<AddressInfo> body;
}
