/*
 * UUID strings for the reader link. HEART_READ is matched in onCharacteristicChanged, and
 * CLIENT_CHARACTERISTIC_CONFIG names the descriptor written to switch notifications on or off.
 */
package com.fensavio.mqj.ble.util;

/**
 * HY蓝牙读卡器的GATT服务与特征值
 */
public class SampleGattAttributes {

	public static final String HEART_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	/** 写指令 */
	public static final String HEART_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
	/** 读卡器应答(通知) */
	public static final String HEART_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
