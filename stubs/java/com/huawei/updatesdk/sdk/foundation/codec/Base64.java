// Stand-in for the Huawei update SDK's Base64 codec (standard alphabet, no line breaks).
package com.huawei.updatesdk.sdk.foundation.codec;

public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
