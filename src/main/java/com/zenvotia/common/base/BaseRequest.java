/*
 * Counts immediate retries for each request class and posts each retry to the main thread.
 */
package com.zenvotia.common.base;

import android.os.Handler;
import android.os.Looper;

import com.zenvotia.common.common.Constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求重试：次数按请求类记录（静态共享），因为每次重试都会新建回调实例
 */
public class BaseRequest {
    /**
     * The key is the runtime subclass, so every instance of that class shares one count.
     */
    private static final Map<Class<?>, Integer> RETRY_TIMES = new ConcurrentHashMap<>();

    public interface FailedCallback {
        boolean callback();
    }

    /**
     * 未超过Constant.REQUEST_IMMEDIATE_CONNECT_TIMES时在主线程重发（排在本次失败的收尾之后），返回true；
     * 超过后清零并返回giveUp的结果
     */
    public boolean reTryConnect(Runnable retry, FailedCallback giveUp) {
        // Example with a limit of 3: the first three failures retry and return true. The fourth
        // resets the count and returns giveUp's result.
        Integer times = RETRY_TIMES.get(getClass());
        int count = times == null ? 0 : times;
        if (count < Constant.REQUEST_IMMEDIATE_CONNECT_TIMES) {
            RETRY_TIMES.put(getClass(), count + 1);
            // Posting puts the retry after the handling of the current failure, not inside it.
            new Handler(Looper.getMainLooper()).post(retry);
            return true;
        }
        resetRetry();
        return giveUp.callback();
    }

    /**
     * Clears the count so the next failure starts from zero.
     */
    public void resetRetry() {
        RETRY_TIMES.remove(getClass());
    }
}
