/*
 * Customer is nested inside the result. balance is kept as a string, alongside phone, real name
 * and head picture.
 */
package com.fensavio.mqj.bean;

/**
 * 用户信息：余额
 */
public class CustomerResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public Customer body;

	public static class Customer {
		public String phone;
		public String realname;
		public String headPic;
		public String balance;
	}
}
