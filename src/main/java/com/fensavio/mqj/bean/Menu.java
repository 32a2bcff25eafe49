/*
 * Holds a name and an int resId, with no other logic.
 */
package com.fensavio.mqj.bean;

/**
 * 首页菜单项
 */
public class Menu {

	public String name;
	public int resId;
}
