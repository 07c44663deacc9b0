/*
 * Declares the business endpoint that saves share records.
 */
package com.zenvotia.business.api;

import com.zenvotia.common.http.httpmodel.ResEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 业务接口：分享记录
 */
public interface BusinessService {

    /**
     * The raw ResEntity leaves data untyped, so only the code and message can be relied on.
     */
    @FormUrlEncoded
    @POST("/business/share/save")
    Observable<ResEntity> saveShareInfo(@FieldMap Map<String, String> params);
}
