package com.alibaba.sdk.android.mbase.mconfig;

/**
 * What loadConfig asks the config server for: the whole config, or only the public key.
 */
public enum MobileConfigType {
    all, pubkey
}
