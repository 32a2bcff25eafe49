/*
 * Supplies the session id (sid) from memory, from the security box key "mps_sid", or from the
 * server, in that order. A fetch loads the mobile config, sends a seed key encrypted with the
 * config's public key together with an encrypted JSON payload carrying appKey, deviceId and
 * platform, and decrypts the sid in the response. getSid runs under the class lock, and a forced
 * refresh contacts the server only if the last successful fetch is at least one minute old.
 * Otherwise it falls back to the stored values.
 */
package com.alibaba.sdk.android.mbase.msid;

import android.util.Log;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.Base64Util;
import com.alibaba.sdk.android.ams.common.util.HttpConnectionUtil;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.mbase.global.SessionGlobalHolder;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigManager;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.alibaba.sdk.android.mbase.msid.rsa.RsaHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SidManager {

    /**
     * 60000 ms. Within this window after a successful fetch, a fresh request is served like a
     * normal one.
     */
    private static final long MIN_INTERVAL = 1000 * 60;  // 60s

    private static final AmsLogger logger = AmsLogger.getLogger("SidManager");

    private static volatile String cachedSid = null;  //存储cachedSid的属性.
    /**
     * Starts at 0, so the first fresh request is never throttled, since the current time minus 0
     * far exceeds MIN_INTERVAL.
     */
    private static volatile long lastFetchTime = 0L;

    /**
     * Always asks for the full type. Once the manager has cached a config, the type argument no
     * longer changes the result.
     */
    private static MobileConfig loadMobileConfig() {
        MobileConfig mobileConfig = MobileConfigManager.MOBILE_CONFIG_MANAGER.loadConfig(MobileConfigType.all);
        return mobileConfig;
    }

    /**
     * Returns the decrypted sid, or null on a blank sid, a null response or any exception. Only a
     * non-blank sid updates lastFetchTime and is written to the security box.
     */
    private static String fetchSid(final String appKey, String deviceId) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> dataMap = new HashMap<String, String>();

            dataMap.put("type", "sid");
            dataMap.put("appKey", appKey);
            dataMap.put("deviceId", deviceId);  // Android 的 mpsDeviceId
            dataMap.put("platformId", String.valueOf(AmsGlobalHolder.getPlatform().getPlatformCode()));

            Map<String, String> finalRequestParams = new HashMap<String, String>();

            MobileConfig mobConfig = loadMobileConfig();

            // The server receives only the two Base64 fields "seedKey" and "data"; dataMap travels
            // only in encrypted form inside "data".
            String seedKeyEncryptedBase64 =
                    Base64Util.encode(
                            RsaHelper.genSeedKeyStoreAndReturnEncrypted(
                                    mobConfig.getPublicKeyObj()
                            ));

            finalRequestParams.put("seedKey", seedKeyEncryptedBase64);

            JSONObject jsonObj = new JSONObject(dataMap);
            String dataJson = jsonObj.toString();

            byte[] encryptedData = RsaHelper.encryptPayload(dataJson.getBytes("UTF-8"));
            String encryptedDataBase64 = Base64Util.encode(encryptedData);

            finalRequestParams.put("data", encryptedDataBase64);

            if (Log.isLoggable("SidManager", Log.INFO)) {
                Log.i("SidManager", "fetch sid by parameters:" + finalRequestParams + ", data:" + dataMap + ", url:" + SessionGlobalHolder.getSidFetchUrl());
            }

            conn = HttpConnectionUtil.openConnection(SessionGlobalHolder.getSidFetchUrl(), finalRequestParams, "POST");

            String responseContent = HttpConnectionUtil.readContent(conn);

            if (responseContent != null) {

                JSONObject jsonResult = new JSONObject(responseContent);

                byte[] sidEncryptedBytes = Base64Util.decode(jsonResult.getString("sid"));

                byte[] sidDecryptedBytes = RsaHelper.decryptPayload(sidEncryptedBytes);

                // ISO-8859-1 maps each byte to one char, so the logged length equals the decrypted
                // byte count.
                String sidResult = new String(sidDecryptedBytes, "ISO-8859-1");

                logger.d("fetch sid result, length:" + sidResult.length());

                if (!sidResult.trim().equals("")) {
                    // Recording the time only on success means a failed fetch does not block a
                    // fresh retry within the minute.
                    lastFetchTime = System.currentTimeMillis();

                    SecurityBoxServiceFactory.getSecurityBoxService().writeKey("mps_sid", sidResult);

                    return sidResult;
                } else {
                    logger.e("fail to fetch sid:" + sidResult);
                }
            } else {
                logger.e("fetch sid, but http response is null, response's code:" + conn.getResponseCode());
            }
        } catch (Exception e) {
            logger.e("fail to get sid by deviceId: " + deviceId, e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    public static String freshSid() {
        return getSid(true);
    }

    public static String getSid() {
        return getSid(false);
    }

    public static String getSid(boolean fresh) {
        synchronized (SidManager.class) {
            Log.d("SidManager", "get new sid");

            MobileConfig mobileConfig = loadMobileConfig();

            if (mobileConfig == null) {
                Log.e("SidManager", "Fail to get mobile config(deviceId/pubKey), so can not get sid.");
                return null;
            }

            String deviceId = mobileConfig.deviceId;

            SecurityBoxService securityBoxService = SecurityBoxServiceFactory.getSecurityBoxService();

            if (securityBoxService == null) {
                Log.e("SidManager", "Fail to get security box(appKey), so can not get sid.");
                return null;
            }

            String appKey = securityBoxService.getAppKey();

            // Example: last fetch at 100000 ms and now 130000 ms gives 30000 < 60000, so a fresh
            // call takes the cached path.
            boolean fetchedInMinInterval = System.currentTimeMillis() - lastFetchTime < MIN_INTERVAL;

            // Reduces to fresh and not fetched within the interval; only then does the server get
            // contacted, ignoring memory and stored values.
            if (fresh && !(fresh && fetchedInMinInterval)) {

                // cachedSid is overwritten even with null, so after a failed refresh the next call
                // reads the security box.
                return (cachedSid = fetchSid(appKey, deviceId));

            } else {

                if (!StringUtil.isEmpty(cachedSid)) {
                    Log.d("SidManager", "Load sid from memory");
                    return cachedSid;
                }

                // Reached only when memory holds no sid; a stored sid is copied into memory so
                // that later calls skip the security box.
                String localSid = SecurityBoxServiceFactory.getSecurityBoxService().readKey("mps_sid");

                if (!StringUtil.isEmpty(localSid)) {
                    cachedSid = localSid;
                    Log.d("SidManager", "load sid from local sid");
                    return cachedSid;
                } else {
                    return (cachedSid = fetchSid(appKey, deviceId));
                }
            }
        }
    }
}
