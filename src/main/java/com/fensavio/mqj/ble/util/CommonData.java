/*
 * Static fields shared by the BLE service, the packet writer and the pages. Packgewrite writes
 * nothing while the service or the characteristic is null.
 */
package com.fensavio.mqj.ble.util;

import android.bluetooth.BluetoothGattCharacteristic;

import com.fensavio.mqj.ble.service.BluetoothLeService;

/**
 * HY读卡器的连接：服务、写特征值，以及读卡器最后一帧应答(十六进制)
 */
public class CommonData {

	public static BluetoothLeService mBluetoothLeService;
	public static BluetoothGattCharacteristic characteristic;
	/**
	 * Starts empty and is overwritten by each complete reader frame.
	 */
	public static String mydata = "";
}
