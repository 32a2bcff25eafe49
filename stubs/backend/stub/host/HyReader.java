/*
 * The host's part: an HY Bluetooth card reader (a device) on the other side of Android's Bluetooth
 * stack under Robolectric. It offers the reader's GATT service, sees every packet the app writes
 * (it stands between ShadowBluetoothGatt and the app's callback), and runs each whole command on
 * the SLE4442 card that the host put in it, answering through the notify characteristic. A
 * command is two length bytes and the command bytes (see HyBleApduControl); so is an answer.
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

import com.fensavio.mqj.ble.util.SampleGattAttributes;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

import stub.card.Sle4442Card;

public class HyReader extends BluetoothGattCallback {

	private final String address;
	private final BluetoothGatt gatt;
	private final BluetoothGattCallback app;
	private final BluetoothGattCharacteristic write;
	private final BluetoothGattCharacteristic notify;
	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
	/** A reader that has stopped answering. */
	public volatile boolean silent;

	/** The reader answers the app's connection to it (made by connectGatt) and connects. */
	public static HyReader connect(BluetoothDevice device) {
		return new HyReader(device);
	}

	private HyReader(BluetoothDevice device) {
		address = device.getAddress();
		gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
		app = shadowOf(gatt).getGattCallback();
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.HEART_SERVICE),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		write = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.HEART_WRITE),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.HEART_READ),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).setGattCallback(this);
		app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	/** The reader goes away. */
	public void disconnect() {
		app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		app.onServicesDiscovered(g, status);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		app.onConnectionStateChange(g, status, newState);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		byte[] command = null;
		if (c.getUuid().equals(write.getUuid())) {
			synchronized (frame) {
				byte[] packet = c.getValue();
				frame.write(packet, 0, packet.length);
				byte[] data = frame.toByteArray();
				int length = data.length < 2 ? Integer.MAX_VALUE : ((data[0] & 0xff) << 8) | (data[1] & 0xff);
				if (data.length - 2 >= length) {
					command = Arrays.copyOfRange(data, 2, 2 + length);
					frame.reset();
				}
			}
		}
		app.onCharacteristicWrite(g, c, status);
		if (command != null && !silent) {
			answer(run(Sle4442Card.hex(command)));
		}
	}

	/** Runs one reader command on the card: its answer as hex (data and status word, or "00"). */
	private String run(String cmd) {
		try {
			Sle4442Card card = Sle4442Card.in(address);
			if (cmd.equals("00")) {
				return "00";
			}
			String ins = cmd.substring(0, 6);
			int p2 = Integer.parseInt(cmd.substring(6, 8), 16);
			int length = Integer.parseInt(cmd.substring(8, 10), 16);
			byte[] data = Sle4442Card.hex(cmd.substring(10));
			switch (ins) {
			case "010100":
				return Sle4442Card.hex(card.read(p2, length)) + "9000";
			case "010300":
				card.checkPsc(data);
				return "9000";
			case "010200":
				card.write(p2, data, length);
				return "9000";
			case "010500":
				card.changePsc(data);
				return "9000";
			default:
				return "6D00";
			}
		} catch (Sle4442Card.CardError e) {
			return "6300";
		} catch (Sle4442Card.Absent e) {
			return "6A82";
		}
	}

	private void answer(String hex) {
		byte[] payload = Sle4442Card.hex(hex);
		byte[] out = new byte[payload.length + 2];
		out[0] = (byte) (payload.length >> 8);
		out[1] = (byte) payload.length;
		System.arraycopy(payload, 0, out, 2, payload.length);
		for (int i = 0; i < out.length; i += 20) {
			notify.setValue(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
			app.onCharacteristicChanged(gatt, notify);
		}
	}
}
