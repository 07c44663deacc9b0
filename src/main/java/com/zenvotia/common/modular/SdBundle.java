/*
 * Builds one Android Bundle through chained put calls; getBundle hands that same Bundle on, and
 * SdRouter.withBundle attaches it to a route.
 */
package com.zenvotia.common.modular;

import android.os.Bundle;

/**
 * 路由参数
 */
public class SdBundle {
    private final Bundle bundle = new Bundle();

    public SdBundle put(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public SdBundle put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
