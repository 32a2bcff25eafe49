/* Stand-in for the ID-card OCR SDK: a read card's fields. */
package com.idcard;

import java.io.Serializable;
import java.util.EnumMap;

public class CardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final EnumMap<TFieldID, String> fields = new EnumMap<TFieldID, String>(TFieldID.class);

	public String getFieldString(TFieldID id) {
		return fields.get(id);
	}
}
