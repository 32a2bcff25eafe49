/*
 * Holds the GATT link to the card reader. Call initBluetoothParam first, to find the adapter, and
 * then connect. The system callback's connection, discovery and write results are turned into
 * broadcasts, and service discovery starts as soon as the link comes up. Notifications from
 * HEART_READ are gathered in mFrame by onPacket until a whole length-prefixed frame is present,
 * and the payload is then stored in CommonData.mydata as hex. Writes go through
 * writeCharacteristic, which reports a refused write by broadcast, and callers in the same process
 * reach the instance through LocalBinder.
 */
package com.fensavio.mqj.ble.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fensavio.mqj.ble.util.CommonData;
import com.fensavio.mqj.ble.util.SampleGattAttributes;
import com.fensavio.mqj.utils.CodeFormat;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * HY蓝牙读卡器的GATT连接。读卡器的应答以通知分包送达：前两字节为长度，收齐一帧后
 * 放入CommonData.mydata并发出ACTION_GATT_FOLLOWWRITE；每包写完发出ACTION_GATT_DIDWRITE。
 */
public class BluetoothLeService extends GattService {

	public static final String ACTION_GATT_CONNECTED = "com.fensavio.mqj.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.fensavio.mqj.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.fensavio.mqj.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_GATT_FOLLOWWRITE = "com.fensavio.mqj.ACTION_GATT_FOLLOWWRITE";
	public static final String ACTION_GATT_ERRORWRITE = "com.fensavio.mqj.ACTION_GATT_ERRORWRITE";
	public static final String ACTION_GATT_DIDWRITE = "com.fensavio.mqj.ACTION_GATT_DIDWRITE";
	public static final String EXTRA_DATA = "com.fensavio.mqj.EXTRA_DATA";

	/**
	 * Lets clients bound in the same process call the service object directly instead of through
	 * IPC.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private String mAddress;
	/**
	 * Holds the bytes received so far for the frame being assembled; it is emptied only after a
	 * full frame has been taken out.
	 */
	private final ByteArrayOutputStream mFrame = new ByteArrayOutputStream();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts right after connecting so that getServices has something to
				// return by the time ACTION_GATT_SERVICES_DISCOVERED arrives.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// The extra is true only for GATT_SUCCESS, so a receiver can tell a finished packet
			// from one that must be sent again.
			broadcast(new Intent(ACTION_GATT_DIDWRITE).putExtra(EXTRA_DATA, status == BluetoothGatt.GATT_SUCCESS));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			// Notifications from any other characteristic are ignored, so only reader answers
			// reach onPacket.
			if (SampleGattAttributes.HEART_READ.equals(c.getUuid().toString())) {
				onPacket(c.getValue());
			}
		}
	};

	/** 拼接应答分包，收齐一帧后交给页面 */
	private synchronized void onPacket(byte[] packet) {
		if (packet == null) {
			return;
		}
		// The method is synchronized because notifications arrive on a callback thread and this
		// buffer persists between calls.
		mFrame.write(packet, 0, packet.length);
		byte[] data = mFrame.toByteArray();
		if (data.length < 2) {
			return;
		}
		// The length is big-endian. With packets 00 05 AA BB and then CC DD EE, the first leaves 2
		// payload bytes, fewer than 5, so it waits. The second brings the total to 7 bytes, and AA
		// BB CC DD EE is delivered.
		int length = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
		if (data.length - 2 < length) {
			return;
		}
		// The buffer is reset before publishing so that the next notification starts a fresh
		// frame.
		mFrame.reset();
		byte[] payload = new byte[length];
		System.arraycopy(data, 2, payload, 0, length);
		CommonData.mydata = CodeFormat.bytes2HexStr(payload);
		broadcast(new Intent(ACTION_GATT_FOLLOWWRITE));
	}

	private void broadcast(Intent intent) {
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean initBluetoothParam() {
		return initAdapter();
	}

	public boolean connect(String address) {
		// Fails at once when initBluetoothParam found no adapter.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// With the same address and an existing handle, that handle is reconnected rather than a
		// second GATT client being opened.
		if (mBluetoothGatt != null && address.equals(mAddress)) {
			return mBluetoothGatt.connect();
		}
		mAddress = address;
		// autoConnect is false, so this is a direct connection attempt, and its outcome arrives
		// later through mGattCallback.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public List<BluetoothGattService> getServices() {
		// Null until connect has opened a handle, and the list is filled only after service
		// discovery.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// Both steps are needed. The local flag routes notifications to onCharacteristicChanged,
		// and the descriptor write asks the reader to send them.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
				UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** 写一包；写不出时发出ACTION_GATT_ERRORWRITE */
	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
		// The value is set before the handle check, and a null handle and a refused write both
		// count as failure.
		characteristic.setValue(value);
		boolean ok = mBluetoothGatt != null && mBluetoothGatt.writeCharacteristic(characteristic);
		if (!ok) {
			broadcast(new Intent(ACTION_GATT_ERRORWRITE).putExtra(EXTRA_DATA, 1));
		}
		return ok;
	}
}
