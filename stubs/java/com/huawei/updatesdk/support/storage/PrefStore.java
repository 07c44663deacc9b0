// Stand-in for the Huawei update SDK's PrefStore: a SharedPreferences file, secrets kept under the root key.
package com.huawei.updatesdk.support.storage;

import android.content.SharedPreferences;

import com.huawei.updatesdk.sdk.foundation.codec.Base64;
import com.huawei.updatesdk.sdk.foundation.codec.crypto.CryptoUtil;
import com.huawei.updatesdk.support.security.SecurityKeys;

public class PrefStore {

    private final SharedPreferences sp;

    PrefStore(SharedPreferences sp) {
        this.sp = sp;
    }

    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /** Stored as "IV:ciphertext" (Base64), encrypted under the root key with a fresh IV. */
    public void putSecret(String key, String value) {
        byte[] iv = SecurityKeys.generateIv();
        try {
            putString(key, Base64.encode(iv) + ":" + CryptoUtil.encrypt(value, SecurityKeys.getRootKey(), iv));
        } catch (Exception e) {
            throw new IllegalStateException("putSecret " + key, e);
        }
    }

    /** defValue when absent or when it cannot be opened. */
    public String getSecret(String key, String defValue) {
        String saved = sp.getString(key, null);
        int cut = saved == null ? -1 : saved.indexOf(':');
        if (cut < 0) {
            return defValue;
        }
        String value = CryptoUtil.decrypt(saved.substring(cut + 1), SecurityKeys.getRootKey(),
                Base64.decode(saved.substring(0, cut)));
        return value == null ? defValue : value;
    }
}
