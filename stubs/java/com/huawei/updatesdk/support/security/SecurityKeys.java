// Stand-in for the Huawei update SDK's SecurityKeys: random salt and IV, and the device's root key.
package com.huawei.updatesdk.support.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.sdk.foundation.codec.Base64;
import com.huawei.updatesdk.sdk.service.context.ServiceLocator;

import java.security.SecureRandom;

public final class SecurityKeys {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityKeys() {
    }

    public static byte[] generateSalt() {
        return random(16);
    }

    public static byte[] generateIv() {
        return random(16);
    }

    /** 32-byte AES key, made at random on first use and kept in the SDK's own store. */
    public static synchronized byte[] getRootKey() {
        SharedPreferences sp = ServiceLocator.getInstance().getContext()
                .getSharedPreferences("UpdateSDKRootKey", Context.MODE_PRIVATE);
        String saved = sp.getString("root.key", null);
        if (saved == null) {
            saved = Base64.encode(random(32));
            sp.edit().putString("root.key", saved).commit();
        }
        return Base64.decode(saved);
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
