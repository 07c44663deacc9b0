/*
 * Assembles the OkHttpClient for a subclass: the given interceptor first, then LoggerInterceptor
 * and UrlInterceptor. It sets fixed timeouts of 3 s connect, 2 s write and 5 s read and turns on
 * connection-failure retry. It then passes the client and base URL to BaseClient.attachBaseUrl,
 * which builds Retrofit.
 */
package com.zenvotia.common.http.base;

import com.zenvotia.common.http.interceptor.LoggerInterceptor;
import com.zenvotia.common.http.interceptor.UrlInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Client(不带BaseUrl的)
 * 只完成拦截器功能
 */
public class SimpleClient extends BaseClient {

    private void attachBaseUrlWithTimeouts(final String baseUrl, final Interceptor interceptor,
                                           int connectTimeout,
                                           TimeUnit connectTimeUnit,
                                           int writeTimeout,
                                           TimeUnit writeTimeUnit) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(interceptor);

        clientBuilder.addInterceptor(new LoggerInterceptor());
        clientBuilder.addInterceptor(new UrlInterceptor());
        clientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(2 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);

        super.attachBaseUrl(clientBuilder.build(), baseUrl);
    }

    /**
     * 给BaseUrl设值：不要直接用
     */
    protected final void attachBaseUrlWithLogger(final String baseUrl, final HttpLoggingInterceptor.Logger logger, final Interceptor interceptor) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so this one sees each request before
        // the logger and URL interceptors.
        clientBuilder.addInterceptor(interceptor);

        clientBuilder.addInterceptor(new LoggerInterceptor());
        clientBuilder.addInterceptor(new UrlInterceptor());
        //设置网络参数
        clientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        // 2 * 1000 ms is 2 seconds.
        clientBuilder.writeTimeout(2 * 1000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5, TimeUnit.SECONDS);

        // OkHttp then retries on connectivity failures, such as an unreachable route, before
        // reporting an error.
        clientBuilder.retryOnConnectionFailure(true);

        // Each call replaces any Retrofit this client already held.
        super.attachBaseUrl(clientBuilder.build(), baseUrl);
    }

}
