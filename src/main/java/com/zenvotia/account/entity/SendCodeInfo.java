/*
 * Carries the cryptoMobile value needed to start a captcha.
 */
package com.zenvotia.account.entity;

/**
 * 发送验证码需先过极验时返回的数据
 */
public class SendCodeInfo {
    private String cryptoMobile;

    public String getCryptoMobile() {
        return cryptoMobile;
    }
}
