/*
 * Supplies a fixed app network identifier to the ParamsInterceptor base by overriding getAppNetId.
 */
package com.cynebex.gongyi.common;

import android.support.annotation.NonNull;

import com.zenvotia.common.http.interceptor.ParamsInterceptor;

public class GongyiInterceptor extends ParamsInterceptor {
    @Override
    @NonNull
    public String getAppNetId() {
        return "aixinbao_android";
    }
}
