/*
 * Serializable address entry with its id. AddressListResult carries a list of these.
 */
package com.fensavio.mqj.bean;

import java.io.Serializable;

/**
 * 地址
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String address;
}
