/*
 * Shared constants: request parameter keys and values, a default retry count for HTTP requests,
 * and integer activity result codes.
 */
package com.zenvotia.common.common;

public class Constant {


    public final static String H5_CHANNEL_KEY = "channel";
    public final static String PLATFORM_KEY = "platform";
    public final static String PLATFORM_Value = "3";
    
    /**     * http请求默认重试次数     */
    public static final int REQUEST_IMMEDIATE_CONNECT_TIMES = 3;

    public static int ACTIVITY_RESULT_SHARE_FAILED = 2;
    public static int ACTIVITY_RESULT_LOGIN_FAILED = 3;
}
