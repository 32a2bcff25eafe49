package com.fensavio.mqj.ble.manager;

import com.broadstar.blecardsdk.LogicCard;
import com.broadstar.blecardsdk.exception.APDUException;
import com.broadstar.blecardsdk.exception.ReaderException;

import java.util.Locale;

/**
 * 4442卡读写(阻塞，在后台线程调用)。getInstance每次都换用传入的卡片。
 * readAllCard返回整张卡256字节的十六进制(512位)，或"1"连接错误、"2"读卡失败；
 * checkPW、writeCard、changePW返回0成功，1连接错误，2密码校验失败，3写卡失败。
 */
public class BTCardManager {

	private static final BTCardManager instance = new BTCardManager();
	private LogicCard mCard;

	public static BTCardManager getInstance(LogicCard card) {
		instance.mCard = card;
		return instance;
	}

	public synchronized String readAllCard() {
		try {
			return toHex(mCard.readBlock(0, LogicCard.MAX_LENGTH / 2))
					+ toHex(mCard.readBlock(LogicCard.MAX_LENGTH / 2, LogicCard.MAX_LENGTH / 2));
		} catch (ReaderException e) {
			return "1";
		} catch (RuntimeException e) {
			return "2";
		}
	}

	public synchronized int checkPW(String pwHex) {
		try {
			mCard.checkPW(toBytes(pwHex));
			return 0;
		} catch (ReaderException e) {
			return 1;
		} catch (APDUException e) {
			return 2;
		} catch (RuntimeException e) {
			return 1;
		}
	}

	public synchronized int writeCard(int offset, int length, String dataHex) {
		try {
			mCard.writeBlock(offset, length, toBytes(dataHex));
			return 0;
		} catch (ReaderException e) {
			return 1;
		} catch (APDUException e) {
			return 3;
		} catch (RuntimeException e) {
			return 3;
		}
	}

	public synchronized int changePW(String newPwHex) {
		try {
			// 4442加密存储区第1至3字节为密码
			mCard.writeSecureBlock(1, 3, toBytes(newPwHex));
			return 0;
		} catch (ReaderException e) {
			return 1;
		} catch (APDUException e) {
			return 4;
		} catch (RuntimeException e) {
			return 4;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] toBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
