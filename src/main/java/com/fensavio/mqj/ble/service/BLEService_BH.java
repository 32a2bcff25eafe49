/*
 * Bound service that talks to the reader over a GATT serial-style service and reports everything
 * through local broadcasts. A client binds through LocalBinder, then calls initialize and connect.
 * The callback broadcasts the connection, starts service discovery, and then broadcasts whether
 * UART_SERVICE is present. After that the client must call enableTXNotification, or no incoming
 * packets arrive. sendServerData sends one message as a chain of packets, each next write started
 * from the write callback, while onPacket joins incoming packets back into whole messages.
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
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * BH蓝牙读卡器(串口透传)：消息为文本，以换行结束，按20字节分包收发。
 * 读卡器的消息以com.datang.uart.rsp.SERVER_DATA本地广播送出(EXTRA_DATA_BYTE为消息文本)。
 */
public class BLEService_BH extends GattService {

	public static final String ACTION_GATT_CONNECTED = "com.datang.uart.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.datang.uart.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.datang.uart.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.datang.uart.DEVICE_DOES_NOT_SUPPORT_UART";
	public static final String ACTION_SERVER_DATA = "com.datang.uart.rsp.SERVER_DATA";
	public static final String EXTRA_DATA_BYTE = "com.datang.uart.EXTRA_DATA_BYTE";

	public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Bytes per write. For example, a 46-byte framed message goes out as 20, 20 and 6.
	 */
	private static final int PACKET_SIZE = 20;

	public class LocalBinder extends Binder {
		public BLEService_BH getService() {
			return BLEService_BH.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Holds a partial incoming message across packets until its newline arrives.
	 */
	private final ByteArrayOutputStream mIncoming = new ByteArrayOutputStream();
	/**
	 * mOutgoing is the framed message in flight, and mSent counts how many of its bytes have been
	 * handed to a write.
	 */
	private byte[] mOutgoing = new byte[0];
	private int mSent;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts right after connecting, and its result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			broadcast(new Intent(status == BluetoothGatt.GATT_SUCCESS && gatt.getService(UART_SERVICE) != null
					? ACTION_GATT_SERVICES_DISCOVERED : DEVICE_DOES_NOT_SUPPORT_UART));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// Each acknowledged write triggers the next packet. After a failed status, the rest of
			// the message is not sent.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				writeNext();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			if (TX_CHAR.equals(c.getUuid())) {
				onPacket(c.getValue());
			}
		}
	};

	private synchronized void onPacket(byte[] packet) {
		for (byte b : packet) {
			// The newline itself is not included in the broadcast bytes. A line split across
			// packets is joined in mIncoming, and two newlines in a row broadcast an empty array.
			if (b == '\n') {
				broadcast(new Intent(ACTION_SERVER_DATA).putExtra(EXTRA_DATA_BYTE, mIncoming.toByteArray()));
				mIncoming.reset();
			} else {
				mIncoming.write(b);
			}
		}
	}

	private void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean initialize() {
		return initAdapter();
	}

	public boolean connect(String address) {
		// Returns false when there is no adapter or no address. autoConnect false asks for a
		// direct connection.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void enableTXNotification() {
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(UART_SERVICE);
		BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHAR);
		if (tx == null) {
			broadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
			return;
		}
		// setCharacteristicNotification only enables delivery on the phone side. Writing
		// ENABLE_NOTIFICATION_VALUE to the CCCD descriptor asks the reader to send notifications.
		mBluetoothGatt.setCharacteristicNotification(tx, true);
		BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** 发一条消息给读卡器(末尾加换行) */
	public synchronized void sendServerData(byte[] message) {
		// Replacing the buffer and resetting mSent drops any unsent remainder of an earlier
		// message.
		mOutgoing = new byte[message.length + 1];
		System.arraycopy(message, 0, mOutgoing, 0, message.length);
		mOutgoing[message.length] = '\n';
		mSent = 0;
		writeNext();
	}

	private synchronized void writeNext() {
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(UART_SERVICE);
		BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHAR);
		// Returns when the message is finished or the UART service has not been discovered yet, so
		// calls made before discovery send nothing.
		if (rx == null || mSent >= mOutgoing.length) {
			return;
		}
		int n = Math.min(PACKET_SIZE, mOutgoing.length - mSent);
		byte[] packet = new byte[n];
		System.arraycopy(mOutgoing, mSent, packet, 0, n);
		mSent += n;
		rx.setValue(packet);
		mBluetoothGatt.writeCharacteristic(rx);
	}
}
