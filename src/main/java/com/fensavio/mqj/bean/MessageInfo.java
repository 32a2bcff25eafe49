/*
 * createTime is boxed, so a missing time stays null.
 */
package com.fensavio.mqj.bean;

/**
 * 消息
 */
public class MessageInfo {

	public String id;
	public String title;
	public Long createTime;//毫秒
}
