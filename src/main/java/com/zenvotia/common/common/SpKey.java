/*
 * String constants used as keys for stored user data such as mobile number, login type, user IDs,
 * nickname and avatar URL.
 */
package com.zenvotia.common.common;

/**
 *       desc: 需注意不同app此处key的值是否相同
 */
public class SpKey {

    public static final String APP_START_TIME = "app_start_time";

    public  static final String KEY_MOBILE = "user_mobile";
    public  static final String KEY_BIND_MOBILE = "user_bind_mobile";
    /**
     * Unlike the other constants, these two hold short codes rather than key names, one for each
     * login type.
     */
    public static final String KEY_TYPE_LOGIN_WX = "1"; // 微信登陆
    public static final String KEY_TYPE_LOGIN_MOBILE = "2";  // 电话号码登陆
    public  static final String KEY_TYPE = "user_login_type";
    public static final String KEY_USER_ID = "user_userId";
    public static final String KEY_UNIQ_ID = "user_uniqId";
    public static final String KEY_BIND_WX = "user_bind_wx";  // 是否绑定微信
    public static final String KEY_NICK_NAME = "user_nickname";
    public static final String KEY_HEAD_URL = "user_headImgUrl";
    public static final String KEY_CRYPTO_USER_ID = "user_cryptoUserId";
    
}
