/*
 * Caches Retrofit service proxies in one process-wide map keyed only by the interface class. On a
 * miss it fetches or builds an SdClient, chosen by API type or by base URL, and asks it for the
 * proxy. The key ignores API type, URL and interceptor, so the first request for an interface
 * fixes which client serves it until clear empties the map.
 */
package com.zenvotia.common.http.base;

import android.text.TextUtils;

import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.interceptor.ParamsInterceptor;
import com.zenvotia.common.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Retrofit Manager
 */
public class BaseRetro {

    /**
     * Shared by all three lookup methods; each value is a proxy of its key class, which is why the
     * unchecked casts hold.
     */
    private static final ConcurrentHashMap<Class, Object> ApiServiceMap = new ConcurrentHashMap<>();

    /**
     * 默认获取
     *
     * @param apiType APP常用的Api接口类别
     * @param aInter  自定义拦截器
     * @param service apiService(需要是接口)
     * @return 具体的Service
     */
    protected static <T> T getApiService(
            final HConst.API_TYPE apiType,
            final ParamsInterceptor aInter,
            final Class<T> service) {

        // On a hit, apiType and aInter are ignored; on a miss SdClient.getInstance supplies the
        // client, which may itself be a cached one.
        if (ApiServiceMap.get(service) == null) {
            ApiServiceMap.put(
                    service,
                    getClient(apiType, aInter).createService(service)
            );
        }

        return (T) ApiServiceMap.get(service);
    }

    protected static <T> T getCustomService(final String baseUrl, final Class<T> service) {
        // An empty or null URL is logged and gives null instead of a service, so callers must
        // handle null.
        if (checkBaseUrlNull(baseUrl)) {
            return null;
        }

        if (ApiServiceMap.get(service) == null) {
            // Passing null lets SdClient substitute a default ParamsInterceptor.
            ApiServiceMap.put(service, getClient(baseUrl, null).createService(service));
        }

        return (T) ApiServiceMap.get(service);
    }

    /**
     * 清除所有缓存的Service
     */
    public static void clear() {
        // Only proxies are dropped; SdClient's client map stays, so rebuilt proxies reuse cached
        // clients until SdClient.clear runs.
        ApiServiceMap.clear();
    }

    // ======================================================================>
    // ==================================================> Private Function
    // ======================================================================>

    private static boolean checkBaseUrlNull(final String baseUrl) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(baseUrl)) {
            LogUtils.errorMemory(null, "API_TYPE.CUSTOM 不允许url为空");
            return true;
        }
        return false;
    }

    /**
     * Retrofit单例（默认的）
     *
     * @return Retro Client
     */
    private static SdClient getClient(HConst.API_TYPE apiType) {
        return SdClient.getInstance(apiType);
    }

    /**
     * Retrofit单例（支持自定义拦截器）
     *
     * @param apiType     API_TYPE carry
     * @param paramsInter 自定义拦截器
     * @return Retro Client
     */
    private static SdClient getClient(HConst.API_TYPE apiType, final ParamsInterceptor paramsInter) {
        return SdClient.getInstance(apiType, paramsInter);
    }

    private static SdClient getClient(String baseUrl, final ParamsInterceptor paramsInter) {
        return SdClient.getInstance(baseUrl, paramsInter);
    }

    private static <T> T getCommonService(final String baseUrl, final ParamsInterceptor aInter, final Class<T> service) {
        if (checkBaseUrlNull(baseUrl)) {
            return null;
        }

        if (ApiServiceMap.get(service) == null) {
            ApiServiceMap.put(service, getClient(baseUrl, null).createService(service));
        }

        return (T) ApiServiceMap.get(service);
    }
}
