/*
 * Stand-in for the Alibaba cloud SDK's common classes (not served by any registry): the SDK's
 * global state. The app hands in its context; the config server is the stand-in backend, reached
 * through the hosts file (stubs/hosts) under the host mbase.example.
 */
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;

public class AmsGlobalHolder {

	public enum Platform {
		ANDROID(2);

		private final int code;

		Platform(int code) {
			this.code = code;
		}

		public int getPlatformCode() {
			return code;
		}
	}

	public enum Environment {
		ONLINE
	}

	private static Context sContext;

	public static void setAndroidAppContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getAndroidAppContext() {
		return sContext;
	}

	public static Platform getPlatform() {
		return Platform.ANDROID;
	}

	public static Environment getEnvironment() {
		return Environment.ONLINE;
	}

	public static String getPackageName() {
		return sContext.getPackageName();
	}

	public static String getConfigUrl() {
		return "http://mbase.example:8080/ams/config";
	}
}
