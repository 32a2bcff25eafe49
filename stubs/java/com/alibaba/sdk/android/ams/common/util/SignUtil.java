/*
 * Stand-in for the Alibaba cloud SDK's request signer (see AmsGlobalHolder): adds a timestamp and
 * "sign", the hex HMAC-SHA1, keyed with the app secret from the security box, of the parameters
 * sorted by name and joined as k=v&k=v.
 */
package com.alibaba.sdk.android.ams.common.util;

import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

	public static Map<String, String> generateRequestParameters(Map<String, String> params) throws Exception {
		TreeMap<String, String> signed = new TreeMap<String, String>(params);
		signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		String secret = SecurityBoxServiceFactory.getSecurityBoxService().readKey("appSecret");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder sign = new StringBuilder();
		for (byte b : mac.doFinal(text.toString().getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b & 0xff));
		}
		signed.put("sign", sign.toString());
		return signed;
	}
}
