package com.alibaba.sdk.android.mbase.mconfig;

import com.alibaba.sdk.android.mbase.mconfig.impl.MobileConfigManagerImpl;

/**
 * Loads a config of the given type; MOBILE_CONFIG_MANAGER is one shared instance created from
 * MobileConfigManagerImpl.
 */
public interface MobileConfigManager {

    MobileConfigManager MOBILE_CONFIG_MANAGER = new MobileConfigManagerImpl();

    MobileConfig loadConfig(MobileConfigType type);
}
