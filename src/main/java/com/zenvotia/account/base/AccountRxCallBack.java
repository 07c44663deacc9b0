/*
 * Base callback for account requests that looks up each response's error code in AccountErrorEnum,
 * to pick a dispose type and to decide whether the error counts as handled; both methods cast the
 * payload to ResEntity, so T must be a ResEntity type.
 */
package com.zenvotia.account.base;

import android.content.Context;

import com.zenvotia.common.http.callback.rxjava.RxCodeCallBack;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.SdToast;

public abstract class AccountRxCallBack<T> extends RxCodeCallBack<T> {

    /**
     * Gives the matched constant's disposeType, which may itself be null; unmatched codes give
     * null.
     */
    @Override
    public final ErrorEnumUtil.DisposeType onPreErrorCode(T t) {
        int errorcode = ((ResEntity) t).code;
        AccountErrorEnum errorEnum = AccountErrorEnum.get(errorcode);
        if (errorEnum != null) {
            return errorEnum.disposeType;
        }
        return null;
    }

    /**
     * Returns false only for a code with no enum match on a manual call, e.g. 500 with isManual
     * true; matched codes return true even if the helper did not handle them.
     */
    @Override
    public final boolean onErrorCode(Context context, T t, boolean isManual) {
        int errorcode = ((ResEntity) t).code;
        // Checked before the lookup, so this code never reaches the error helper.
        if (errorcode == 20205) {
            //未登录,直接
            return true;
        }
        AccountErrorEnum errorEnum = AccountErrorEnum.get(errorcode);
        boolean errorDispose = false;
        if (errorEnum != null) {
            errorDispose = ErrorEnumUtil.getInstance().errorDispose(context, errorcode, errorEnum.errorName, errorEnum.type, errorEnum.title, onErrorCodeDispose(context, errorcode), isManual);
        }
        //枚举中有 无论是否处理 返回true
        if (errorDispose || errorEnum != null) {
            return true;
        }
        //是否手动触发，不是则直接
        if (!isManual) {
            return true;
        }
        //返回默认
        return false;
    }

    private ErrorEnumUtil.DirectDisposeWayCallback onDirectErrorCodeDispose() {
        return new ErrorEnumUtil.DirectDisposeWayCallback() {
            @Override
            public void specialDispose() {
                SdToast.showNormal("未登录");
            }
        };
    }
}
