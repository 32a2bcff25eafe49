/*
 * Stand-in for the Broadstar BLE card SDK (a device's SDK, not served by any registry): the
 * Bluetooth card reader at one address. The card in it is the in-memory SLE4442 card that the host
 * has put under the reader's address (stub.card.Sle4442Card).
 */
package com.broadstar.blecardsdk;

import com.broadstar.blecardsdk.exception.ReaderException;

import stub.card.Sle4442Card;

public class BleReader {

	private final String address;

	BleReader(String address) {
		this.address = address;
	}

	Sle4442Card card() throws ReaderException {
		try {
			return Sle4442Card.in(address);
		} catch (Sle4442Card.Absent e) {
			throw new ReaderException(e.getMessage());
		}
	}
}
