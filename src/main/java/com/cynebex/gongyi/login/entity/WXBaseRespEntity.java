/*
 * Holds the one field read from the WeChat auth response: the auth code.
 */
package com.cynebex.gongyi.login.entity;

/**
 * 微信授权登录返回（SendAuth.Resp转成的JSON）中用到的字段
 */
public class WXBaseRespEntity {

    private String code;

    public String getCode() {
        return code;
    }
}
