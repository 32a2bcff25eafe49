/* Stand-in for the Alibaba cloud SDK's Base64 helper (see AmsGlobalHolder). */
package com.alibaba.sdk.android.ams.common.util;

import android.util.Base64;

public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
