// Stand-in for the Huawei update SDK's AesCipher: AES-GCM under a text key.
package com.huawei.updatesdk.sdk.foundation.codec.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCipher() {
    }

    /**
     * The key's UTF-8 bytes are the AES key and must be 16, 24 or 32 long, else InvalidKeyException.
     * Returns a fresh 12-byte nonce followed by the ciphertext and its tag.
     */
    public static byte[] encrypt(byte[] data, String key) throws GeneralSecurityException {
        byte[] raw = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            throw new InvalidKeyException("AES key must be 16, 24 or 32 bytes, got " + raw.length);
        }
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, out, 0, nonce.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return out;
    }
}
