package com.fensavio.mqj.utils;

import java.util.Locale;

/**
 * 十六进制与整数的转换
 */
public class CodeFormat {

	/** "20" -> 32 */
	public static int hexStr2Int(String hex) {
		return Integer.parseInt(hex.trim(), 16);
	}

	/** 128 -> "80"，不足两位补0，大写 */
	public static String Integer2HexStr(int value) {
		String hex = Integer.toHexString(value).toUpperCase(Locale.US);
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}
}
