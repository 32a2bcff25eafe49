/*
 * Base for the reader service. initAdapter fills mBluetoothAdapter, the subclass opens
 * mBluetoothGatt, and onUnbind closes and drops that handle.
 */
package com.fensavio.mqj.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

/**
 * 蓝牙读卡器服务的公共部分：蓝牙适配器和到读卡器的GATT连接，解绑时关闭连接
 */
public abstract class GattService extends Service {

	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothGatt mBluetoothGatt;

	/** 取得蓝牙适配器，设备没有蓝牙时为false */
	protected boolean initAdapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		// A missing BluetoothManager and a missing adapter both leave mBluetoothAdapter null and
		// make this return false.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Cleared so that a later connect opens a fresh handle instead of reusing the closed
			// one.
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}
}
