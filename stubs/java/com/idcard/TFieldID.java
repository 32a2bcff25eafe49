/* Stand-in for the ID-card OCR SDK: the fields of a read card. */
package com.idcard;

public enum TFieldID {
	NAME, SEX, FOLK, BIRTHDAY, ADDRESS, NUM
}
