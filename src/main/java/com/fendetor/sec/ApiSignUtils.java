/*
 * Static helpers for request signing: a native library loaded once, two native signature
 * overloads, parameter normalization and MD5 hex encoding. The class cannot be instantiated.
 */
package com.fendetor.sec;

import android.content.Context;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiSignUtils {

    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    static {
        System.loadLibrary("zenvotia");
    }

    // The native library is loaded by the static initializer; calling this triggers it.
    public static void load() {
    }

    private ApiSignUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static native String generateSignature(Context ctx, String normalizedString, String deviceId);

    /**
     * ApiSignModule calls only this five-argument overload.
     */
    public static native String generateSignature(Context ctx, String normalizedString, String deviceId, String channelId, String appTime);

    /**
     * 生成用于签名的标准化字符串，规则为：
     * <p/>
     * 1. 按参数名称的字符升序排序
     * 2. 标准化键值对为键+值的方式，不包含任何间隔符
     * 3. 标准化键值对之间也不需要间隔符
     */
    public static final String generateNormalizedString(
            Map<String, String> params) {

        Set<String> paramsSet = params.keySet();
        List<String> keys = new ArrayList<String>(paramsSet);

        // This uses natural String order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(keys);

        StringBuilder normalizedSb = new StringBuilder();

        for (String key : keys) {

            // For {b=2, a=1} the result is "a1b2". A null value appends "null", and an empty map
            // gives "".
            normalizedSb.append(key).append(params.get(key));
        }

        return normalizedSb.toString();
    }

    public static String md5Encode(String string) {
        try {
            // A null input throws inside the try, and that exception, like any other here, returns
            // null.
            byte[] hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes());
            return byteArrayToHexString(hash);
        } catch (Exception e) {
            return null;
        }
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        // Each byte becomes two lowercase hex characters, so an MD5 digest of 16 bytes gives 32.
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        // This maps a signed byte to 0..255. For example, byte -1 becomes 255, giving d1=15 and
        // d2=15, which is "ff".
        if (n < 0)
            n += 256;
        // >>> binds tighter than &, so this is the high nibble.
        int d1 = n >>> 4 & 0xF;
        int d2 = n & 0xF;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

}
