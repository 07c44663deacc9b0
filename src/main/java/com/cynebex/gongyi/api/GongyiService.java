/*
 * Declares the charity-side Retrofit endpoints for home content, messages, user data, push
 * registration and feedback. Each call returns an RxJava Observable of the ResEntity envelope,
 * with the typed payload in data.
 */
package com.cynebex.gongyi.api;

import com.cynebex.gongyi.main.view.fragment.home.model.HomeAttention;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeBanner;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeCategory;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;
import com.cynebex.gongyi.main.view.fragment.mine.entity.UserInfoBean;
import com.zenvotia.common.http.httpmodel.ResEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 公益接口：首页、消息、我的、推送注册、意见反馈
 */
public interface GongyiService {

    /**
     * The three home endpoints take no parameters; banner, attention and category are separate
     * requests, each with its own envelope.
     */
    @GET("/gongyi/home/banner")
    Observable<ResEntity<HomeBanner>> homeBanner();

    @GET("/gongyi/home/attention")
    Observable<ResEntity<HomeAttention>> homeAttention();

    @GET("/gongyi/home/category")
    Observable<ResEntity<HomeCategory>> homeCategoryItem();

    /**
     * Each map entry becomes a query parameter of the GET, so paging and filters are decided by
     * the caller.
     */
    @GET("/gongyi/message/list")
    Observable<ResEntity<InfoEntity>> getInfoList(@QueryMap Map<String, String> params);

    @GET("/gongyi/user/help-history")
    Observable<ResEntity<HelpBean>> getHelpHistory(@QueryMap Map<String, String> params);

    @GET("/gongyi/user/info")
    Observable<ResEntity<UserInfoBean>> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * The Boolean in data reports the WeChat binding state for the parameters given.
     */
    @GET("/gongyi/user/wx-bind")
    Observable<ResEntity<Boolean>> isBindWX(@QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded plus FieldMap sends the map as an application/x-www-form-urlencoded body; the
     * Object payload means only code and message matter.
     */
    @FormUrlEncoded
    @POST("/gongyi/push/register")
    Observable<ResEntity<Object>> registerTui(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gongyi/push/unregister")
    Observable<ResEntity<Object>> unRegisterTui(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/gongyi/question")
    Observable<ResEntity<Object>> putQuestion(@FieldMap Map<String, String> params);
}
