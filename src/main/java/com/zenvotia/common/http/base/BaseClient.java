/*
 * Builds and keeps one Retrofit from a caller-supplied OkHttpClient and base URL, with Gson
 * conversion and RxJava2 call adaptation, then makes service proxies from it. attachBaseUrl must
 * run before createService, because mRetrofit is null until then and again after destory.
 */
package com.zenvotia.common.http.base;

import com.google.gson.Gson;
import com.zenvotia.common.http.base.contract.IRetrofit;
import com.zenvotia.common.http.converter.SdGsonConverterFactory;
import com.zenvotia.common.utils.JsonUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base Retrofit impl
 * <p>
 * 默认配置 [baseUrl] [ConverterFactory] [CallAdapterFactory]
 * 所有默认配置，在attachBaseUrl(OkHttpClient, String)调用时刻，才设置；
 */
public class BaseClient implements IRetrofit {

    /**
     * Null until attachBaseUrl runs and after destory; createService dereferences it.
     */
    private Retrofit mRetrofit;

    private static Gson createGson() {
        return JsonUtils.getGson();
    }

    /**
     * 设置baseUrl：不要直接用
     * <p>
     * 必须要外部设置[OKHttpClient]的策略与设置
     */
    @Override
    public final void attachBaseUrl(OkHttpClient client, String baseUrl) {
        // Each call replaces any earlier Retrofit, and the Gson comes from JsonUtils.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SdGsonConverterFactory.create(createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * 重写此方法，更改服务，并且提供获取服务的方法
     */
    @Override
    public <T> T createService(Class<T> service) {
        // Retrofit returns a proxy that implements the interface; this throws NullPointerException
        // if attachBaseUrl has not run.
        return mRetrofit.create(service);
    }

    @Override
    public void destory() {
        // Later createService calls fail until attachBaseUrl runs again.
        mRetrofit = null;
    }

}
