/*
 * Base RxJava callback that resolves error codes through BusinessErrorEnum and ErrorEnumUtil. Both
 * hooks are final and cast the response to ResEntity, so T must be one.
 */
package com.zenvotia.business.base;

import android.content.Context;

import com.zenvotia.common.http.callback.rxjava.RxCodeCallBack;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.SdToast;

public abstract class BusinessRxCallBack<T> extends RxCodeCallBack<T> {

    @Override
    public final boolean onErrorCode(Context context, T resBean, boolean toast) {
        ResEntity errorResBean = (ResEntity) resBean;
        // Checked before the lookup, so 20205 never reaches ErrorEnumUtil.
        if (errorResBean.code == 20205) {// 20205 直接视为已处理
            return true;
        }
        BusinessErrorEnum t = BusinessErrorEnum.get(errorResBean.code);
        // With a constant, errorDispose runs and true is returned whatever it reports; otherwise
        // the result is !toast, e.g. true when toast is false.
        if (t != null && ErrorEnumUtil.getInstance().errorDispose(context, errorResBean.code, t.errorName, t.type, t.title, onErrorCodeDispose(context, errorResBean.code), toast) ||
                t != null) {
            return true;
        }
        return !toast;
    }

    /**
     * 返回错误码对应的预处理方式
     */
    @Override
    public final ErrorEnumUtil.DisposeType onPreErrorCode(T resBean) {
        BusinessErrorEnum e = BusinessErrorEnum.get(((ResEntity) resBean).code);
        if (e != null) {
            return e.disposeType;
        }
        return null;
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
