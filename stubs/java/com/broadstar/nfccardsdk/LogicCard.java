/* Stand-in for the Broadstar card SDK (see NfcReader): a 4442 logic card through its reader. */
package com.broadstar.nfccardsdk;

import com.broadstar.nfccardsdk.exception.APDUException;
import com.broadstar.nfccardsdk.exception.ReaderException;

import stub.card.Sle4442Card;

public class LogicCard {

	public static final int MAX_LENGTH = 256;

	private final NfcReader reader;

	public LogicCard(NfcReader reader) {
		this.reader = reader;
	}

	public byte[] readBlock(int offset, int length) throws ReaderException {
		return reader.card().read(offset, length);
	}

	public void checkPW(byte[] psc) throws ReaderException, APDUException {
		try {
			reader.card().checkPsc(psc);
		} catch (Sle4442Card.CardError e) {
			throw new APDUException(e.getMessage());
		}
	}

	public void writeBlock(int offset, int length, byte[] data) throws ReaderException, APDUException {
		try {
			reader.card().write(offset, data, length);
		} catch (Sle4442Card.CardError e) {
			throw new APDUException(e.getMessage());
		}
	}

	/** Writes the security memory; bytes 1 to 3 are the PSC. */
	public void writeSecureBlock(int offset, int length, byte[] data) throws ReaderException, APDUException {
		try {
			if (offset != 1 || length != 3) {
				throw new Sle4442Card.CardError("only the PSC can be written");
			}
			reader.card().changePsc(data);
		} catch (Sle4442Card.CardError e) {
			throw new APDUException(e.getMessage());
		}
	}
}
