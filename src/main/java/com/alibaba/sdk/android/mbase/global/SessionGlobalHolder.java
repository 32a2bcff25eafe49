package com.alibaba.sdk.android.mbase.global;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

/**
 * Where the sid server is: beside the config server, at its "sid" path.
 */
public class SessionGlobalHolder {

    public static String getSidFetchUrl() {
        String configUrl = AmsGlobalHolder.getConfigUrl();
        return configUrl.substring(0, configUrl.lastIndexOf('/') + 1) + "sid";
    }
}
