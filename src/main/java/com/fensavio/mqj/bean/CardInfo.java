/*
 * Plain holder that CardWriteInfo returns as RetVal. Every field is a string, numbers included.
 */
package com.fensavio.mqj.bean;

/**
 * 写卡数据：新卡片映像(512位十六进制)，写入地址(十六进制)与长度(十进制)，校验密码与新密码
 */
public class CardInfo {

	public String CardInfo;
	public String Offset;
	public String WrLength;
	public String VerifyPw;
	public String NewPw;
}
