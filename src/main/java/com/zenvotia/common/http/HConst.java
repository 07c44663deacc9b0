/*
 * Constants for building API base URLs from protocol, host prefix and domain, plus a log switch,
 * an enum of back-end API kinds and the WeChat API base URL.
 */
package com.zenvotia.common.http;

public class HConst {    
    /**     * API 地址     */
    public static final String BASE_API_URL_CHOU = HConst.BASE_API_PROTOCOL + HConst.HOST_API + HConst.HOST_CHOU;
    
    public static final String BASE_API_URL_HZ = HConst.BASE_API_PROTOCOL + HConst.HOST_API + HConst.HOST_HUZHU;
   
    public static final String BASE_API_PROTOCOL = "https://";

    public static final String HOST_CHOU = ".fundraising.example";

    public static final String HOST_ZHUZIHAOKE = ".studio.example";

    public static final String HOST_HUZHU = ".mutualaid.example";

    public static final String HOST_API = "api";
    
    public static final String HOST_LOG = "log";    
    /**     * 是否开启log打印     */
    public static final boolean HTTP_LOG_ENABLE = true;    
    /**     * 请求后台接口类型     */
    public enum API_TYPE {        HUZHU, WX, CUSTOM,CHOU    };

    /**     * 微信地址     */
    public static final String BASE_WX_URL = "https://api.weixin.qq.com";
}
