package com.zenvotia.common.modular;

import android.content.Context;

import java.util.Map;

/**
 * login request callback.
 */

public abstract class RequestCallback {

    /**
     * result success.
     *
     * @param param extraParam.
     */
    public abstract void onSuccess(Map<String, String> param);

    /**
     * Optional hook, does nothing by default.
     */
    public void preDispose(){};

    /**
     * result error.
     *
     * @param context context.
     * @param param extraParam.
     * @param errorCode errorCode.
     * @param errorMessage errorMessage.
     */
    public abstract boolean onError(Context context, Map<String, String> param, int errorCode, String errorMessage);
}
