/*
 * The host's part: a BH Bluetooth card reader (a device) under Robolectric. It answers the app's
 * GATT connection with a UART service (RX written by the app, TX notified), and plays the reader
 * side of the server-driven exchange, one '\n'-ended text message at a time: 70 -> 01<reader id>,
 * 02 -> 03, 04 -> 05<card image>, 06 -> 71<device id>, 12<PSC><new PSC><image> -> 11 when written
 * (the card then takes the new PSC) or 7F; 7E resets; no card answers 7F. The card is the SLE4442
 * card the host put under its address.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.fensavio.mqj.ble.service.BLEService_BH;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import stub.card.Sle4442Card;

public class BhReader extends BluetoothGattCallback {

	private final String address;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic tx;
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

	/** The reader connects as soon as the app opens a GATT connection to it. */
	public static BhReader near(BluetoothDevice device) {
		final BhReader reader = new BhReader(device.getAddress());
		shadowOf(device).setGattConnectionInterceptor(g -> reader.attach(g));
		return reader;
	}

	private BhReader(String address) {
		this.address = address;
	}

	private void attach(BluetoothGatt g) {
		gatt = g;
		app = shadowOf(g).getGattCallback();
		BluetoothGattService service = new BluetoothGattService(BLEService_BH.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BLEService_BH.RX_CHAR,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		tx = new BluetoothGattCharacteristic(BLEService_BH.TX_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(tx);
		shadowOf(g).addDiscoverableService(service);
		shadowOf(g).setGattCallback(this);
		new Handler(Looper.getMainLooper()).post(() ->
				app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
	}

	/** The reader goes away. */
	public void disconnect() {
		app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		app.onConnectionStateChange(g, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		app.onServicesDiscovered(g, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		String message = null;
		synchronized (incoming) {
			for (byte b : c.getValue()) {
				if (b == '\n') {
					message = new String(incoming.toByteArray(), StandardCharsets.US_ASCII);
					incoming.reset();
				} else {
					incoming.write(b);
				}
			}
		}
		app.onCharacteristicWrite(g, c, status);
		if (message != null) {
			String answer = answer(message);
			if (answer != null) {
				send(answer);
			}
		}
	}

	private String answer(String message) {
		Sle4442Card card;
		try {
			card = Sle4442Card.in(address);
		} catch (Sle4442Card.Absent e) {
			return "7F";
		}
		String type = message.substring(0, 2);
		String rest = message.substring(2);
		switch (type) {
		case "70":
			return "01" + address.replace(":", "");
		case "02":
			return "03" + rest;
		case "04":
			return "05" + Sle4442Card.hex(card.read(0, 256));
		case "06":
			return "71" + rest;
		case "12":
			try {
				card.checkPsc(Sle4442Card.hex(rest.substring(0, 6)));
				card.write(32, Arrays.copyOfRange(Sle4442Card.hex(rest.substring(12)), 32, 256), 224);
				card.changePsc(Sle4442Card.hex(rest.substring(6, 12)));
				return "11";
			} catch (Exception e) {
				return "7F";
			}
		default:
			return null;
		}
	}

	private void send(String message) {
		byte[] out = (message + "\n").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < out.length; i += 20) {
			tx.setValue(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
			app.onCharacteristicChanged(gatt, tx);
		}
	}
}
