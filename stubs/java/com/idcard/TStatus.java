/* Stand-in for the ID-card OCR SDK: the engine's status codes. */
package com.idcard;

public enum TStatus {
	TR_OK, TR_FAIL, TR_TIME_OUT
}
