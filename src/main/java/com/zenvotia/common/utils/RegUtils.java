package com.zenvotia.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegUtils {
    /**
     * Exactly eleven digits with a leading 1; "10000000000" matches and "12345" does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * 替换url中参数key的值
     */
    public static String replaceParamVal(String url, String key, String val) {
        // Quoting the key makes regex characters literal; for "a?x=1&y=2", key x and val 5 give
        // "a?x=5&y=2", and every occurrence is replaced.
        Pattern p = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*");
        return p.matcher(url).replaceAll("$1" + Matcher.quoteReplacement(val == null ? "" : val));
    }
}
