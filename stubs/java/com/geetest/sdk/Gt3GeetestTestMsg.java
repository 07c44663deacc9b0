// Stands in for the captcha SDK's message ids (com.geetest.sdk, outside code that can't be had),
// written from its callers: the strings of res/values/gt3_strings.xml.
package com.geetest.sdk;

public class Gt3GeetestTestMsg {
    /** A step or the page failed. */
    public static int getOvertime() {
        return R.string.gt3_overtime;
    }

    /** The captcha dialog was closed. */
    public static int getClockgeet() {
        return R.string.gt3_clockgeet;
    }
}
