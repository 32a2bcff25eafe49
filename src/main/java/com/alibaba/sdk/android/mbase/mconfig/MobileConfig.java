/*
 * Holds the app's config and moves it to and from JSON text: fromJson reads the three keys into
 * the fields and toJson writes the same three keys back, so a config survives a round trip through
 * storage or the network. getPublicKeyObj builds an RSA PublicKey from the current publicKey text
 * on each call, so a later setPublicKey changes what the next call returns.
 */
package com.alibaba.sdk.android.mbase.mconfig;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's config from the config server: its appId, the server's RSA public key (Base64 of the
 * X.509 encoding) and the device id the server gave this device.
 */
public class MobileConfig {

    public long appId;
    public String deviceId;
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Decoding and key parsing run again on every call, with nothing cached; text that is not
     * Base64 of an X.509 RSA key makes this throw.
     */
    public PublicKey getPublicKeyObj() throws Exception {
        byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Missing keys do not fail: appId falls back to 0, and deviceId and publicKey fall back to
     * null; only text that is not a JSON object throws.
     */
    public static MobileConfig fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        MobileConfig config = new MobileConfig();
        config.appId = o.optLong("appId");
        config.deviceId = o.optString("deviceId", null);
        config.publicKey = o.optString("publicKey", null);
        return config;
    }

    public String toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("appId", appId);
        o.put("deviceId", deviceId);
        o.put("publicKey", publicKey);
        return o.toString();
    }

    @Override
    public String toString() {
        return "MobileConfig{appId=" + appId + ", deviceId=" + deviceId + ", publicKey=" + publicKey + "}";
    }
}
