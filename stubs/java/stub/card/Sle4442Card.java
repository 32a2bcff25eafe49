/*
 * Part of the card-reader stand-ins: an SLE4442 memory card, shared by the NFC and Bluetooth reader
 * stand-ins. 256 bytes of main memory, read freely; a 3-byte PSC with an error counter of three
 * tries; writing the main memory or the PSC needs the PSC checked first in this session. The host
 * puts a card on the phone (an NFC tag, a Bluetooth reader) with put(); a card taken away answers
 * no more.
 */
package stub.card;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Sle4442Card {

	/** A card error: the PSC is wrong or the card is locked, or a write without the PSC. */
	public static class CardError extends Exception {
		public CardError(String msg) {
			super(msg);
		}
	}

	/** The card is not there (taken away, never put). */
	public static class Absent extends Exception {
		public Absent() {
			super("no card");
		}
	}

	private static final Map<String, Sle4442Card> cards = new HashMap<>();

	public final byte[] memory = new byte[256];
	private byte[] psc;
	private int tries = 3;
	private boolean unlocked;

	public Sle4442Card(byte[] image, byte[] psc) {
		System.arraycopy(image, 0, memory, 0, Math.min(image.length, 256));
		this.psc = psc.clone();
	}

	/** Puts the card in the reader named key (an NFC tag id, a Bluetooth address); null takes it out. */
	public static synchronized void put(String key, Sle4442Card card) {
		if (card == null) {
			cards.remove(key);
		} else {
			cards.put(key, card);
			card.unlocked = false;
		}
	}

	public static synchronized Sle4442Card in(String key) throws Absent {
		Sle4442Card card = cards.get(key);
		if (card == null) {
			throw new Absent();
		}
		return card;
	}

	public synchronized byte[] read(int offset, int length) {
		return Arrays.copyOfRange(memory, offset, offset + length);
	}

	public synchronized void checkPsc(byte[] given) throws CardError {
		if (tries == 0) {
			throw new CardError("card locked");
		}
		if (!Arrays.equals(psc, given)) {
			tries--;
			unlocked = false;
			throw new CardError("wrong PSC, tries left " + tries);
		}
		tries = 3;
		unlocked = true;
	}

	public synchronized void write(int offset, byte[] data, int length) throws CardError {
		if (!unlocked) {
			throw new CardError("PSC not checked");
		}
		if (offset < 0 || length <= 0 || offset + length > 256 || data.length < length) {
			throw new CardError("bad address");
		}
		System.arraycopy(data, 0, memory, offset, length);
	}

	public synchronized void changePsc(byte[] newPsc) throws CardError {
		if (!unlocked || newPsc.length != 3) {
			throw new CardError("PSC not checked");
		}
		psc = newPsc.clone();
	}

	public synchronized byte[] psc() {
		return psc.clone();
	}

	public synchronized int tries() {
		return tries;
	}

	public static byte[] hex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
