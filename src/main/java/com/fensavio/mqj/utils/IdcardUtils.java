/*
 * Checks an identity number's digit pattern, its embedded birth date and, for 18 characters, its
 * weighted check character; any other length fails.
 */
package com.fensavio.mqj.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 身份证号校验：18位(末位为校验码)或15位
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Uppercasing lets a lowercase x pass as the final check character.
		String card = idCard.trim().toUpperCase(Locale.getDefault());
		if (card.length() == 15) {
			// Fifteen-digit numbers carry a two-digit year, so 19 is prefixed before the strict
			// date check.
			return card.matches("\\d{15}") && isDate("19" + card.substring(6, 12));
		}
		if (card.length() != 18 || !card.matches("\\d{17}[\\dX]") || !isDate(card.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES: remainder 2
		// requires X, remainder 0 requires 1.
		return CHECK_CODES.charAt(sum % 11) == card.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// Non-lenient parsing rejects an impossible month or day instead of rolling it into the
		// next month.
		sdf.setLenient(false);
		try {
			sdf.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
