/* Stand-in for the Broadstar card SDK (not served by any registry): the reader can't reach the card. */
package com.broadstar.blecardsdk.exception;

public class ReaderException extends Exception {
	public ReaderException(String msg) {
		super(msg);
	}
}
