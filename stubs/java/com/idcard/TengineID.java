/* Stand-in for the ID-card OCR SDK: the kinds of card the engine reads. */
package com.idcard;

public enum TengineID {
	TIDCARD2
}
