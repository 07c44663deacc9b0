/*
 * String helpers for detecting Chinese characters, capitalising the first letter and appending
 * query parameters to a url.
 */
package com.zenvotia.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Covers the CJK Unified Ideographs range only, so "abc中" matches while full-width punctuation
     * such as "，" does not.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean hasChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    public static String upperFirstCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Only the first char changes; "abc" becomes "Abc".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * 把参数拼到url后面（值做URL编码）
     */
    public static String getLegalityStr(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // The first parameter uses ? unless the url already has one; "a" with {k="v w"} gives
        // "a?k=v%20w". Keys are not encoded, and their order follows the map's iteration.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
