/*
 * Logs the method, URL, status and elapsed time when HTTP logging is on.
 */
package com.zenvotia.common.http.interceptor;

import com.zenvotia.common.http.HConst;
import com.zenvotia.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址、返回码和耗时
 */
public class LoggerInterceptor implements Interceptor {
    private static final String TAG = "HTTP";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The flag is read on every request, so turning logging on or off applies at once.
        if (!HConst.HTTP_LOG_ENABLE) {
            return chain.proceed(request);
        }
        // The time covers the rest of the chain and the network.
        long start = System.currentTimeMillis();
        LogUtils.infoMemory(TAG, "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception propagates and no response line is logged.
        Response response = chain.proceed(request);
        LogUtils.infoMemory(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
