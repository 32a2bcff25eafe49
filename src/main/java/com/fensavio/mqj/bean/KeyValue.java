/*
 * Both fields stay public and writable after construction.
 */
package com.fensavio.mqj.bean;

/**
 * 筛选项：key为提交的值，value为显示的文字
 */
public class KeyValue {

	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
