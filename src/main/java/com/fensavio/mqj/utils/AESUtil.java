/*
 * Derives a 128-bit AES key from the MD5 digest of a UTF-8 key string and encrypts UTF-8 text to
 * single-line Base64; the same digest is also offered as hex.
 */
package com.fensavio.mqj.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口令牌：以密码的md5为密钥，对时间戳做AES加密
 */
public class AESUtil {

	/**
	 * AES/ECB/PKCS5Padding加密，密钥取key的md5摘要(16字节)，结果为Base64
	 */
	public static String encrypt(String key, String plain) {
		try {
			// PKCS5 padding rounds input up to whole 16-byte blocks: 13 bytes of plain text become
			// one block, 24 Base64 characters.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest(key), "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers see any failure only as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 32位小写md5
	 */
	public static String md5(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest(text)) {
			// b & 0xff stops sign extension, so each of the 16 bytes prints as exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
