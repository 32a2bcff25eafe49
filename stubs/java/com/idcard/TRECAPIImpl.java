/*
 * Stand-in for the ID-card OCR SDK's engine (not served by any registry). The engine has an
 * expiry check, and this stand-in's engine is expired: TR_StartUP answers TR_TIME_OUT.
 */
package com.idcard;

import java.io.Serializable;

public class TRECAPIImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	public TStatus TR_StartUP() {
		return TStatus.TR_TIME_OUT;
	}

	public TStatus TR_ClearUP() {
		return TStatus.TR_OK;
	}
}
