/*
 * Formats dates with SimpleDateFormat in the default locale; getDateStr accepts either an
 * epoch-millisecond string or text in the Y_M_d_H_m_s pattern, and falls back to returning its
 * input.
 */
package com.zenvotia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Pattern strings that callers pass as the format argument through getFormatStr.
     */
    public enum Format {
        M_D_CHINESE("MM月dd日"),
        Y_M_d_H_m_s("yyyy-MM-dd HH:mm:ss"),
        YMdHms("yyyyMMddHHmmss");

        private final String formatStr;

        Format(String formatStr) {
            this.formatStr = formatStr;
        }

        public String getFormatStr() {
            return formatStr;
        }
    }

    /**
     * date为毫秒数或"yyyy-MM-dd HH:mm:ss"，按format输出；无法解析时原样返回
     */
    public static String getDateStr(String date, String format) {
        if (date == null) {
            return "";
        }
        try {
            // The input is trimmed first, so " 1000 " still counts as 1000 ms; non-numeric text
            // throws NumberFormatException and goes on to pattern parsing.
            return formatDateTimeMs(format, Long.parseLong(date.trim()));
        } catch (NumberFormatException e) {
            try {
                Date d = new SimpleDateFormat(Format.Y_M_d_H_m_s.getFormatStr(), Locale.getDefault()).parse(date);
                return new SimpleDateFormat(format, Locale.getDefault()).format(d);
            } catch (ParseException e1) {
                // Neither form matched, so the caller gets the raw text back rather than an empty
                // string.
                return date;
            }
        }
    }

    public static String formatDateTimeMs(String format, long timeMs) {
        // A new formatter is made on each call, so calls from different threads never share one
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeMs));
    }

    public static String getNowDateText(String format) {
        return formatDateTimeMs(format, System.currentTimeMillis());
    }
}
