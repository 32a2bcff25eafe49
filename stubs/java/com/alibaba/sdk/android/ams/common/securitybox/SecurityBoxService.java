/* Stand-in for the Alibaba cloud SDK's security box (see AmsGlobalHolder): the app's keys. */
package com.alibaba.sdk.android.ams.common.securitybox;

public interface SecurityBoxService {

	String getAppKey();

	String readKey(String key);

	boolean writeKey(String key, String value);

	void storeMpsDeviceId(String deviceId);
}
