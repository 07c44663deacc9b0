/*
 * Builds one configured client per API type or per base URL and caches it under a string key: the
 * enum's toString for types, the URL itself for custom clients. On a miss getInstance runs a
 * private constructor, and attachBaseUrlByApiType picks the base URL and log tag, then
 * SimpleClient assembles OkHttp and Retrofit. LogInterceptor sends HTTP log lines to the in-memory
 * log under a per-type tag.
 */
package com.zenvotia.common.http.base;

import android.text.TextUtils;

import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.interceptor.ParamsInterceptor;
import com.zenvotia.common.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Client,需要BaseUrl的
 * Request接口构造基类
 */
public class SdClient extends SimpleClient {

    /**
     * Type-keyed and URL-keyed clients share this map; entries live until clear.
     */
    private static final ConcurrentHashMap<String, SdClient> ApiClientMap = new ConcurrentHashMap<>();

    /**
     * 构造赋值
     *
     * @param apiType     APP接口类别
     * @param paramsInter 自定义拦截器
     */
    private SdClient(final HConst.API_TYPE apiType, final ParamsInterceptor paramsInter) {
        // The fixed types ignore the URL argument; only the CUSTOM branch reads it.
        attachBaseUrlByApiType(apiType, "", paramsInter);
    }

    /**
     * 构造赋值（支持自定义）
     *
     * @param baseUrl     需要的url
     * @param paramsInter 自定义拦截器
     */
    private SdClient(final String baseUrl, final ParamsInterceptor paramsInter) {
        // Always routed through CUSTOM so the given URL becomes the base URL.
        attachBaseUrlByApiType(HConst.API_TYPE.CUSTOM, baseUrl, paramsInter);
    }

    /**
     * 内部实现构造赋值（支持自定义）
     */
    private void attachBaseUrlByApiType(HConst.API_TYPE apiType, String baseUrl, ParamsInterceptor paramsInter) {
        // Every branch swaps a null interceptor for a fresh ParamsInterceptor, so the OkHttp chain
        // always starts with one.
        switch (apiType) {
            case HUZHU:
                paramsInter = (paramsInter == null) ? new ParamsInterceptor() : paramsInter;
                attachBaseUrlWithLogger("https://api.mutualaid.example", new LogInterceptor(HConst.API_TYPE.HUZHU), paramsInter);
                break;
            case CHOU:
                paramsInter = (paramsInter == null) ? new ParamsInterceptor() : paramsInter;
                attachBaseUrlWithLogger("https://api.crowdfunding.example", new LogInterceptor(HConst.API_TYPE.CHOU), paramsInter);
                break;
            case WX:
                paramsInter = (paramsInter == null) ? new ParamsInterceptor() : paramsInter;
                attachBaseUrlWithLogger("https://api.weixin.qq.com", new LogInterceptor(HConst.API_TYPE.WX), paramsInter);
                break;
            case CUSTOM:
                paramsInter = (paramsInter == null) ? new ParamsInterceptor() : paramsInter;
                attachBaseUrlWithLogger(baseUrl, new LogInterceptor(HConst.API_TYPE.CUSTOM), paramsInter);
                break;
        }
    }

    public static void clear() {
        // BaseRetro's cached proxies are unaffected and keep using their old clients.
        ApiClientMap.clear();
    }

    public static SdClient getInstance(final HConst.API_TYPE apiType) {
        return getInstance(apiType, null);
    }

    /**
     * Synchronized on the class, shared with the URL overload, so lookup and creation happen as
     * one step and each key builds at most one client.
     */
    public static synchronized SdClient getInstance(final HConst.API_TYPE apiType, final ParamsInterceptor paramsInter) {
        if (ApiClientMap.containsKey(apiType.toString())) {
            // paramsInter only matters on the first call for a key: getInstance(WX, a) and then
            // getInstance(WX, b) both return the client built with a.
            return ApiClientMap.get(apiType.toString());
        } else {
            ApiClientMap.put(apiType.toString(), new SdClient(apiType, paramsInter));
            return ApiClientMap.get(apiType.toString());
        }
    }

    public static SdClient getInstance(final String baseUrl) {
        return getInstance(baseUrl, null);
    }

    /**
     * The same pattern keyed by the raw URL; no emptiness check happens here, and BaseRetro checks
     * before calling.
     */
    public static synchronized SdClient getInstance(String baseUrl, final ParamsInterceptor paramsInter) {
        if (ApiClientMap.containsKey(baseUrl)) {
            return ApiClientMap.get(baseUrl);
        } else {
            ApiClientMap.put(baseUrl, new SdClient(baseUrl, paramsInter));
            return ApiClientMap.get(baseUrl);
        }
    }

    /**
     * interceptor for log
     */
    public static class LogInterceptor implements HttpLoggingInterceptor.Logger {

        private String tag;

        LogInterceptor(HConst.API_TYPE apiType) {
            // Uses name(), e.g. HUZHU gives tag HTTP_HUZHU; the map keys use toString instead.
            tag = "HTTP_" + apiType.name();
        }

        private void logHttp(String content) {

            if (TextUtils.isEmpty(content)) {
                return;
            }

            LogUtils.infoMemory(tag, content);

        }

        @Override
        public void log(String message) {
            // Empty or null messages are dropped before reaching the log.
            if (!TextUtils.isEmpty(message)) {
                logHttp(message);
            }
        }
    }
}
