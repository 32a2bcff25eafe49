/*
 * Converts between hexadecimal text and int or byte values, writing uppercase digits.
 */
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
		// Pads to an even digit count: 5 gives "05", 256 gives "0100"; a negative value gives
		// eight two's-complement digits.
		String hex = Integer.toHexString(value).toUpperCase(Locale.US);
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	/** 字节转十六进制文本，大写 */
	public static String bytes2HexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** 十六进制文本转字节 */
	public static byte[] hexStr2Bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Reads two digits per byte; a trailing odd digit is ignored, and "FF" becomes the
			// byte -1.
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
