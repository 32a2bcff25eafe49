/*
 * RetCode is a string, and RetVal carries the CardInfo to write.
 */
package com.fensavio.mqj.bean;

/**
 * 写卡数据：RetCode 0成功
 */
public class CardWriteInfo {

	public String RetCode;
	public CardInfo RetVal;
}
