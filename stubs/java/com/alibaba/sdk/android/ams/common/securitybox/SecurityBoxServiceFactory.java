/*
 * Stand-in for the Alibaba cloud SDK's security box (see AmsGlobalHolder): keeps its keys in the
 * app's private preferences. The app key and secret are the keys "appKey" and "appSecret", which
 * the app writes in; null until the SDK's context is set.
 */
package com.alibaba.sdk.android.ams.common.securitybox;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

public class SecurityBoxServiceFactory {

	public static SecurityBoxService getSecurityBoxService() {
		Context context = AmsGlobalHolder.getAndroidAppContext();
		if (context == null) {
			return null;
		}
		final SharedPreferences box = context.getSharedPreferences("ams_security_box", Context.MODE_PRIVATE);
		return new SecurityBoxService() {
			@Override
			public String getAppKey() {
				return readKey("appKey");
			}

			@Override
			public String readKey(String key) {
				return box.getString(key, null);
			}

			@Override
			public boolean writeKey(String key, String value) {
				return box.edit().putString(key, value).commit();
			}

			@Override
			public void storeMpsDeviceId(String deviceId) {
				writeKey("mps_deviceId", deviceId);
			}
		};
	}
}
