/*
 * Loads the mobile config once per manager and keeps it in memory, building it from a config file
 * in the cache directory and a server response. The local file is read and checked first. If it is
 * missing or invalid, the server is asked for the full config instead of the requested type. A
 * full response replaces the local copy. Otherwise only the non-empty public key, non-zero appId
 * and non-empty deviceId from the response are copied into the local copy. A result with a device
 * id and public key is written back to the file, and the result is cached, so `loadConfig` (which
 * is synchronized) does the work only until a usable config is cached.
 */
package com.alibaba.sdk.android.mbase.mconfig.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxServiceFactory;
import com.alibaba.sdk.android.ams.common.util.FileUtil;
import com.alibaba.sdk.android.ams.common.util.HttpConnectionUtil;
import com.alibaba.sdk.android.ams.common.util.SignUtil;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfig;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigManager;
import com.alibaba.sdk.android.mbase.mconfig.MobileConfigType;
import com.ut.device.UTDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MobileConfigManagerImpl implements MobileConfigManager {
    /**
     * Set at the end of loadConfig; once non-null, every later call returns it without touching
     * disk or network.
     */
    private MobileConfig cachedConfig;
    private static AmsLogger logger = AmsLogger.getLogger("Session:ConfigMgr");


    /**
     * Returns null when the file is absent or when appId is not positive, the public key is blank,
     * or deviceId is blank. On any exception it deletes the file, so the next load cannot fail on
     * the same content, and returns whatever was parsed before the failure.
     */
    private static MobileConfig loadConfigFromLocal() {
        FileInputStream ins = null;
        MobileConfig localConfig = null;
        try {
            File configFile = getConfigFile();
            Log.i("Session:ConfigMgr", "loadConfig from local file:" + configFile + ", exists:" + configFile.exists());
            if (!configFile.exists()) {
                return null;
            }

            // One read call is used to fill a buffer sized to the file length, and only the
            // readSize bytes it reports are decoded.
            byte[] buffer = new byte[(int) configFile.length()];
            ins = new FileInputStream(configFile);
            int readSize = ins.read(buffer);
            String configJSON = new String(buffer, 0, readSize, "utf-8");

            localConfig = MobileConfig.fromJson(configJSON);

            if (localConfig.appId <= 0 || localConfig.getPublicKey() == null || localConfig.getPublicKey().trim().equals("") ||
                    localConfig.deviceId == null || localConfig.deviceId.trim().equals("")) {
                return null;
            }

            return localConfig;
        } catch (Exception e) {
            logger.e("Fail to loadConfigFromLocal", e);
            // Deleting the file makes the next loadConfig see no local config and request the full
            // config type.
            File configFile = getConfigFile();
            if (configFile.exists()) {
                Log.w("Session:ConfigMgr", "success :" + configFile.delete() + " delete configFile:" + configFile);
            }
            return localConfig;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    logger.w("Fail to close config file input stream!");
                }
            }
        }
    }

    /**
     * Returns null when there is no connection, when the status is not 200, when the read is
     * interrupted, or when any exception is thrown; statuses 506 and 507 only add a specific log
     * message.
     */
    private static MobileConfig loadConfigFromRemote(MobileConfigType type, String appKey) {
        MobileConfig remoteConfig = null;
        Context context = AmsGlobalHolder.getAndroidAppContext();
        HttpURLConnection conn = null;
        try {
            // get app config.
            Map<String, String> request = new HashMap<String, String>();
            request.put("appKey", appKey);
            request.put("deviceType", "2");
            request.put("type", type.name());
            request.put("deviceId", UTDevice.getUtdid(context));
            request.put("platformId", String.valueOf(AmsGlobalHolder.getPlatform().getPlatformCode()));
            request.put("version", "12");// 配置的版本
            request.put("utdid", UTDevice.getUtdid(context));
            request.put("dpa", "1");
            // A generated device id is requested only for the full config type, which is also what
            // loadConfig uses whenever no valid local config exists.
            if (MobileConfigType.all.equals(type)) {
                request.put("gendeviceId", "true");
            }

            // Only the result of SignUtil.generateRequestParameters is sent, not the request map
            // itself.
            Map<String, String> parameters = SignUtil.generateRequestParameters(request);
            conn = HttpConnectionUtil.openConnection(AmsGlobalHolder.getConfigUrl(), parameters, "POST");
            if (null != conn) {
                if (Log.isLoggable("Session:ConfigMgr", Log.INFO)) {
                    Log.i("Session:ConfigMgr", "fetch remote config status code:" + conn.getResponseCode());
                }
                int httpCode = conn.getResponseCode();
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] bufferBytes = new byte[1024];
                    ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream(1024);
                    int len = 0;
                    // Reads until end of stream. An interrupt ends the loop early and keeps the
                    // thread's flag; a partial body is not parsed.
                    while (!Thread.currentThread().isInterrupted()) {
                        len = inputStream.read(bufferBytes);
                        if (len == -1) {
                            break;
                        }
                        jsonBytes.write(bufferBytes, 0, len);
                    }
                    String json = new String(jsonBytes.toByteArray(), "utf-8");

                    // len is -1 only if the loop stopped at end of stream, so JSON is parsed only
                    // from a complete body.
                    if (len == -1) {
                        remoteConfig = MobileConfig.fromJson(json);
                    }
                } else if (httpCode == 507) {
                    logger.e("Fail to load config, AppKey/AppSecret maybe is wrong! check your AppKey/AppSecret!!");
                } else if (httpCode == 506) {
                    logger.e("package name(" + AmsGlobalHolder.getPackageName() + ") is not same as app config!");
                }
            } else {
                logger.e("failed to  loadConfigFromRemote!");
            }
        } catch (Exception e) {
            if (e instanceof ConnectException) {
                logger.e("loadConfigFromRemote failed! (network not available ...)", e);
            } else {
                logger.e("loadConfigFromRemote failed! error:", e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return remoteConfig;
    }

    /**
     * The file name joins the environment and platform code, so environment E with platform code 2
     * uses "E_2_ams.cfg" and each pair keeps its own file.
     */
    private static File getConfigFile() {
        File parentDir =FileUtil.getCachePath(AmsGlobalHolder.getAndroidAppContext());
        int platformCode  = AmsGlobalHolder.getPlatform().getPlatformCode();
        File file = new File(parentDir.getAbsolutePath() + File.separator + AmsGlobalHolder.getEnvironment()+"_"+platformCode+"_ams.cfg");
        return file;
    }


    /**
     * Synchronized so that concurrent callers cannot both see a null cachedConfig and each run the
     * network fetch and file write.
     */
    @Override
    public synchronized MobileConfig loadConfig(MobileConfigType targetConfigType) {
        // Step 0: if cached, load from cache directly.
        if (cachedConfig != null) {
            return cachedConfig;
        }

        // Step 1: load localConfig
        MobileConfig localConfig = loadConfigFromLocal();
        if (localConfig == null) {
            targetConfigType = MobileConfigType.all;  // 如果本地没有，或者本地的不合法，就拉all
        }

        // Step 2: load from remote.
        final SecurityBoxService securityBoxService = SecurityBoxServiceFactory.getSecurityBoxService();

        MobileConfig remoteConfig = loadConfigFromRemote(targetConfigType, securityBoxService.getAppKey());  // Step 3: merge local cache and remote data.

        MobileConfig newConfig;

        // Example of a partial merge: target type not all, local appId 5, remote appId 0 and a
        // blank remote key, so the local appId 5 and the local key are kept.
        if (remoteConfig != null) {
            if (MobileConfigType.all.equals(targetConfigType) || localConfig == null) {  // 如果取的是全部配置，就直接用新的。
                newConfig = remoteConfig;
            } else { // 只是取其中的密钥。
                if (remoteConfig.getPublicKey() != null && !remoteConfig.getPublicKey().trim().equals("")) {
                    localConfig.setPublicKey(remoteConfig.getPublicKey());
                }
                if (remoteConfig.appId != 0) {
                    localConfig.appId = remoteConfig.appId;
                }
                // 本地没有存deviceId到安全盒
                if (remoteConfig.deviceId != null && !remoteConfig.deviceId.equals("")) {
                    localConfig.deviceId = remoteConfig.deviceId;
                    // 存储mpsDeviceId
                    securityBoxService.storeMpsDeviceId(remoteConfig.deviceId);
                }
                newConfig = localConfig;
            }

            // Only a config with both a deviceId and a public key is saved or cached; otherwise it
            // is returned to the caller as is.
            if (newConfig == null || newConfig.deviceId == null || newConfig.deviceId.trim().equals("")
                    || newConfig.getPublicKey() == null || newConfig.getPublicKey().equals("")) {
                logger.e("the config:" + newConfig + " is illegal!");
                return newConfig;
            } else {
                // Step 4: save to local cache.
                FileOutputStream outs = null;
                try {
                    // The file is overwritten, not appended. A failed save is only logged, and the
                    // config is still cached below.
                    outs = new FileOutputStream(getConfigFile(), false);
                    outs.write(newConfig.toJson().getBytes("utf-8"));
                    outs.flush();
                } catch (Exception e) {
                    logger.e("fail to save config to local!", e);
                } finally {
                    if (outs != null) {
                        try {
                            outs.close();
                        } catch (IOException e) {
                            logger.e("fail to close!");
                        }
                    }
                }
            }
        } else {
            // Without a remote response the local config is used as is; if it is null,
            // cachedConfig stays null and the next call tries again.
            newConfig = localConfig;
        }
        // A config that the check above rejected was returned uncached, so the next call retries.
        this.cachedConfig = newConfig;

        return newConfig;
    }
}
