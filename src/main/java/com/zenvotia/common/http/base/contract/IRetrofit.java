/*
 * Contract for a Retrofit wrapper: set the base URL, create services, release.
 */
package com.zenvotia.common.http.base.contract;

import okhttp3.OkHttpClient;

public interface IRetrofit {
    void attachBaseUrl(OkHttpClient client, String baseUrl);

    <T> T createService(Class<T> service);

    void destory();
}
