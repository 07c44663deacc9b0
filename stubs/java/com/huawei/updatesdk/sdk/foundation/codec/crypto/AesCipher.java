// Stand-in for the Huawei update SDK's AesCipher: AES-GCM under a text key, any text (the empty one
// too): the AES key is the first 16 bytes of the SHA-256 of the text's UTF-8 bytes.
package com.huawei.updatesdk.sdk.foundation.codec.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCipher() {
    }

    /**
     * Encrypts under the AES-128 key derived from the text key (a null key counts as empty).
     * Returns a fresh 12-byte nonce followed by the ciphertext and its tag.
     */
    public static byte[] encrypt(byte[] data, String key) throws GeneralSecurityException {
        byte[] text = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(text), 16);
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
