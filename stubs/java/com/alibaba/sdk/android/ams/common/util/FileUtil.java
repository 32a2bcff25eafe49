/* Stand-in for the Alibaba cloud SDK's file helper (see AmsGlobalHolder): its cache folder. */
package com.alibaba.sdk.android.ams.common.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static File getCachePath(Context context) {
		File dir = new File(context.getCacheDir(), "ams");
		dir.mkdirs();
		return dir;
	}
}
