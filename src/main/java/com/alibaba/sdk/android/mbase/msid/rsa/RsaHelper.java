package com.alibaba.sdk.android.mbase.msid.rsa;

import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The seed-key scheme of the sid exchange: a random AES key (the seed key) is kept here and sent to
 * the server RSA-encrypted with its public key; the payload and the server's answer are
 * AES-encrypted with that seed key.
 */
public class RsaHelper {

    private static byte[] seedKey;

    public static synchronized byte[] genSeedKeyStoreAndReturnEncrypted(PublicKey publicKey) throws Exception {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        seedKey = key;
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        return rsa.doFinal(key);
    }

    public static byte[] encryptPayload(byte[] data) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decryptPayload(byte[] data) throws Exception {
        return aes(Cipher.DECRYPT_MODE, data);
    }

    private static synchronized byte[] aes(int mode, byte[] data) throws Exception {
        if (seedKey == null) {
            throw new IllegalStateException("no seed key yet");
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(seedKey, "AES"));
        return aes.doFinal(data);
    }
}
