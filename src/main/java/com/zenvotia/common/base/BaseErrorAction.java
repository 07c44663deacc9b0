/*
 * Routes request errors by type. Business-code failures go to handlerApiException, IO and HTTP
 * failures go to onError, and anything else goes to onOtherError. When the chosen handler returns
 * false, the error is logged with the API type and a toast is shown. onErrorDisposeComplete runs
 * in every case.
 */
package com.zenvotia.common.base;

import com.zenvotia.common.ClientErrorCode;
import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.exception.ApiResEntityException;
import com.zenvotia.common.http.httpmodel.ResCodeEntity;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SdToast;

import java.io.IOException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/**
 * 请求错误分发：业务码错误 → handlerApiException，IO/HTTP错误 → onError，其他 → onOtherError；
 * 返回false的错误给出默认提示，最后总是调用onErrorDisposeComplete
 */
public abstract class BaseErrorAction implements Consumer<Throwable> {
    private static final String TAG = "BaseErrorAction";
    /**
     * apiType is used only to prefix the log line.
     */
    private final HConst.API_TYPE apiType;

    public BaseErrorAction(HConst.API_TYPE apiType) {
        this.apiType = apiType;
    }

    public abstract void handleTokenError();

    public abstract boolean handlerApiException(ResCodeEntity result);

    public abstract boolean onError(Throwable e);

    public abstract boolean onOtherError(Throwable e);

    public abstract void onErrorDisposeComplete();

    @Override
    public void accept(Throwable e) {
        try {
            boolean handled;
            String tip;
            if (e instanceof ApiResEntityException) {
                // The toast text for business errors is the exception message.
                handled = handlerApiException(((ApiResEntityException) e).getResCodeEntity());
                tip = e.getMessage();
            } else if (e instanceof IOException || e instanceof HttpException) {
                handled = onError(e);
                // Network failures show the common connection message, not the exception text.
                tip = ClientErrorCode.COMMON_ERROR_CONNECT_MSG;
            } else {
                handled = onOtherError(e);
                tip = ErrorEnumUtil.Constants.ERROR_SERVICE_RETRY;
            }
            // Returning true from a handler suppresses both the log and the toast.
            if (!handled) {
                LogUtils.errorMemory(TAG, apiType + " " + e);
                SdToast.showNormal(tip);
            }
        } finally {
            // The finally block lets completion run even when a handler throws.
            onErrorDisposeComplete();
        }
    }
}
