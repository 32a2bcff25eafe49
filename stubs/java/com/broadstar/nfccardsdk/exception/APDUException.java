/* Stand-in for the Broadstar card SDK (not served by any registry): the card refused a command. */
package com.broadstar.nfccardsdk.exception;

public class APDUException extends Exception {
	public APDUException(String msg) {
		super(msg);
	}
}
