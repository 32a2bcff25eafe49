/*
 * Implements the block read, write, secure write and password-check hooks of Card4442Manager by
 * forwarding each to the LogicCard last passed to getInstance, and treats a ReaderException as a
 * connection error. One static instance is shared, so every caller works on whichever card the
 * latest getInstance call set.
 */
package com.fensavio.mqj.nfc.manager;

import com.broadstar.nfccardsdk.LogicCard;
import com.broadstar.nfccardsdk.exception.ReaderException;
import com.fensavio.mqj.card.Card4442Manager;

/**
 * NFC读卡器上的4442卡读写。getInstance每次都换用传入的卡片。
 */
public class NFCCardManager extends Card4442Manager {

	private static final NFCCardManager instance = new NFCCardManager();
	/**
	 * Null until the first getInstance call; every hook needs it set.
	 */
	private LogicCard mCard;

	public static NFCCardManager getInstance(LogicCard card) {
		instance.mCard = card;
		return instance;
	}

	@Override
	protected byte[] readBlock(int offset, int length) throws Exception {
		return mCard.readBlock(offset, length);
	}

	@Override
	protected void checkPsc(byte[] psc) throws Exception {
		mCard.checkPW(psc);
	}

	@Override
	protected void writeBlock(int offset, int length, byte[] data) throws Exception {
		mCard.writeBlock(offset, length, data);
	}

	@Override
	protected void writeSecureBlock(int offset, int length, byte[] data) throws Exception {
		mCard.writeSecureBlock(offset, length, data);
	}

	@Override
	protected boolean isConnectionError(Exception e) {
		return e instanceof ReaderException;
	}
}
