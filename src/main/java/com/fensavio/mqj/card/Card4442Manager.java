/*
 * Maps the subclass's card primitives to the string and integer result codes in the class comment.
 * Each public method catches every exception and asks isConnectionError which failure code
 * applies. All public methods are synchronized, so one manager runs only one card operation at a
 * time.
 */
package com.fensavio.mqj.card;

import com.fensavio.mqj.utils.CodeFormat;

/**
 * 4442卡读写(阻塞，在后台线程调用)，NFC与蓝牙读卡器共用。
 * readAllCard返回整张卡256字节的十六进制(512位)，或"1"连接错误、"2"读卡失败；
 * checkPW、writeCard、changePW返回0成功，1连接错误，2密码校验失败，3写卡失败，4密码更新失败。
 * 子类给出读卡器SDK的四个操作，并指出异常是否为连接错误。
 */
public abstract class Card4442Manager {

	protected abstract byte[] readBlock(int offset, int length) throws Exception;

	protected abstract void checkPsc(byte[] psc) throws Exception;

	protected abstract void writeBlock(int offset, int length, byte[] data) throws Exception;

	/** 写加密存储区：第1至3字节为密码 */
	protected abstract void writeSecureBlock(int offset, int length, byte[] data) throws Exception;

	/** 读卡器连不上卡片(其余异常为卡片拒绝了指令) */
	protected abstract boolean isConnectionError(Exception e);

	public synchronized String readAllCard() {
		try {
			// Two reads of 128 bytes each cover the whole 256-byte card, and if either read
			// throws, no partial data is returned.
			return CodeFormat.bytes2HexStr(readBlock(0, 128)) + CodeFormat.bytes2HexStr(readBlock(128, 128));
		} catch (Exception e) {
			return isConnectionError(e) ? "1" : "2";
		}
	}

	public synchronized int checkPW(String pwHex) {
		try {
			checkPsc(CodeFormat.hexStr2Bytes(pwHex));
			return 0;
		} catch (Exception e) {
			return isConnectionError(e) ? 1 : 2;
		}
	}

	public synchronized int writeCard(int offset, int length, String dataHex) {
		try {
			writeBlock(offset, length, CodeFormat.hexStr2Bytes(dataHex));
			return 0;
		} catch (Exception e) {
			return isConnectionError(e) ? 1 : 3;
		}
	}

	public synchronized int changePW(String newPwHex) {
		try {
			// Offset 1 and length 3 target the three password bytes of the secure block.
			writeSecureBlock(1, 3, CodeFormat.hexStr2Bytes(newPwHex));
			return 0;
		} catch (Exception e) {
			return isConnectionError(e) ? 1 : 4;
		}
	}
}
