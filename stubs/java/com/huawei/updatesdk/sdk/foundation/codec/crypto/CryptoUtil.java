// Stand-in for the Huawei update SDK's CryptoUtil: AES-GCM of text under a key and IV, Base64 ciphertext.
package com.huawei.updatesdk.sdk.foundation.codec.crypto;

import com.huawei.updatesdk.sdk.foundation.codec.Base64;
import com.huawei.updatesdk.sdk.foundation.log.core.impl.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String encrypt(String plain, byte[] key, byte[] iv)
            throws GeneralSecurityException, UnsupportedEncodingException {
        return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8")));
    }

    /** Null when the text cannot be opened (wrong key or IV, or altered). */
    public static String decrypt(String cipherText, byte[] key, byte[] iv) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText)), "UTF-8");
        } catch (Exception e) {
            Logger2.d("CryptoUtil", "decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
