/*
 * Stand-in for the Broadstar BLE card SDK (see BleReader): its pass-through service to one reader.
 * initService reports, from a background thread, the service ready and then the reader connected
 * when a card is in it; it reports a disconnect when the host takes the reader away.
 */
package com.broadstar.blecardsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class ServiceManager {

	public interface Callback {
		void onServiceInited(boolean ok);

		void onDeviceConnected();

		void onDeviceDisconnected();
	}

	private final BleReader reader;
	private Callback callback;
	private volatile boolean open;

	public ServiceManager(Context context, BluetoothDevice device) {
		reader = new BleReader(device.getAddress());
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public BleReader getBleReader() {
		return reader;
	}

	public void initService() {
		open = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onServiceInited(true);
				boolean connected = false;
				while (open) {
					boolean present = present();
					if (present != connected) {
						connected = present;
						if (present) {
							callback.onDeviceConnected();
						} else {
							callback.onDeviceDisconnected();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "ble-reader");
		t.setDaemon(true);
		t.start();
	}

	private boolean present() {
		try {
			reader.card();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void close() {
		open = false;
	}
}
