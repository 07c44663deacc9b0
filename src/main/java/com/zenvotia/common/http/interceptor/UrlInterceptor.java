/*
 * Redirects requests to another host read from a system property.
 */
package com.zenvotia.common.http.interceptor;

import android.text.TextUtils;

import com.zenvotia.common.http.manager.url.InvalidUrlException;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 系统属性zenvotia.base.url（每次请求读取）设置时，用它替换请求的scheme、host和port；未设置时请求不变
 */
public class UrlInterceptor implements Interceptor {
    public static final String BASE_URL_PROPERTY = "zenvotia.base.url";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The property is read on every request, so changes apply without rebuilding the client.
        String value = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.parse(value);
        if (base == null) {
            // HttpUrl.parse returns null for a value it cannot parse, and that case fails the
            // request.
            throw new InvalidUrlException(value);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
