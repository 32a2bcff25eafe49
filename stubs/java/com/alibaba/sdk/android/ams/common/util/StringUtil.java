/* Stand-in for the Alibaba cloud SDK's string helper (see AmsGlobalHolder). */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
