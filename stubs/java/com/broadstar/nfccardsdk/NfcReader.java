/*
 * Stand-in for the Broadstar NFC card SDK (a device's SDK, not served by any registry): the reader
 * over the phone's IsoDep tag. The card is the in-memory SLE4442 card that the host has put under
 * the tag's id (stub.card.Sle4442Card).
 */
package com.broadstar.nfccardsdk;

import android.nfc.tech.IsoDep;

import com.broadstar.nfccardsdk.exception.ReaderException;

import stub.card.Sle4442Card;

public class NfcReader {

	private IsoDep isoDep;

	public NfcReader(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	public void setIsoDep(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	/** Powers the card up; fails when no card is on the tag. */
	public void reset() throws ReaderException {
		card();
	}

	Sle4442Card card() throws ReaderException {
		try {
			return Sle4442Card.in(Sle4442Card.hex(isoDep.getTag().getId()));
		} catch (Sle4442Card.Absent e) {
			throw new ReaderException(e.getMessage());
		}
	}
}
