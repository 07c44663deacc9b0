/*
 * Declares the account endpoints for SMS codes, mobile login, token refresh and WeChat login or
 * binding. Every call is a form-encoded POST.
 */
package com.zenvotia.account.api;

import com.zenvotia.account.entity.SendCodeInfo;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.common.http.httpmodel.ResEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 账号接口：验证码、手机登录、刷新token、微信登录与绑定
 */
public interface AccountService {

    /**
     * The returned SendCodeInfo carries the cryptoMobile used when a captcha is needed before the
     * code is sent.
     */
    @FormUrlEncoded
    @POST("/account/verify-code/send")
    Observable<ResEntity<SendCodeInfo>> sendVerifyCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/account/login/mobile")
    Observable<ResEntity<UserInfo>> registerWithMobile(@FieldMap Map<String, String> params);

    /**
     * Sends a single refreshToken form field and gets back a full UserInfo.
     */
    @FormUrlEncoded
    @POST("/account/token/refresh")
    Observable<ResEntity<UserInfo>> refreshToken(@Field("refreshToken") String refreshToken);

    @FormUrlEncoded
    @POST("/account/wx/bind")
    Observable<ResEntity<Object>> bindWX(@FieldMap Map<String, String> params);

    /**
     * Each login call returns UserInfo in data, while binding returns only code and message.
     */
    @FormUrlEncoded
    @POST("/account/wx/login")
    Observable<ResEntity<UserInfo>> regWithWx(@FieldMap Map<String, String> params);
}
