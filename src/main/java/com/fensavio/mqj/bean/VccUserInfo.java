/*
 * A single string field, LimitAmount, with no other logic.
 */
package com.fensavio.mqj.bean;

/**
 * 可提气量
 */
public class VccUserInfo {

	public String LimitAmount;
}
