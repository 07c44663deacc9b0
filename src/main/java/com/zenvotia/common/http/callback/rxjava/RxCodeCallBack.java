/*
 * Callback for responses that carry a server code: subclasses receive the result in onSuccess and
 * may override the error-code hooks, which by default return null or false.
 */
package com.zenvotia.common.http.callback.rxjava;

import android.content.Context;
import android.content.DialogInterface;

import com.zenvotia.common.CommonOperation;
import com.zenvotia.common.utils.ErrorEnumUtil;

public abstract class RxCodeCallBack<T> extends RxCallBack {
    public abstract void onSuccess(T t);

    public ErrorEnumUtil.DisposeType onPreErrorCode(T t) {
        return null;
    }

    public boolean onErrorCode(Context context, T t) {
        // The two-argument form delegates with noNetwork set to true.
        return onErrorCode(context, t, true);
    }

    protected boolean onErrorCode(Context context, T t, boolean noNetwork) {
        return false;
    }


    private void onErrorCodeDialogDispose(DialogInterface dialog) {
        dialog.dismiss();
    }

    public DialogInterface.OnClickListener onErrorCodeDispose(Context context, int code) {
        // Kept as a named reference so the listener can reach the private dismiss helper; on
        // click, a code that fails CommonOperation.hasPermission logs the user out before the
        // dialog closes.
        RxCodeCallBack<T> callBack = this;
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!CommonOperation.hasPermission(code)) {
                    CommonOperation.logoutOperate();

                }
                callBack.onErrorCodeDialogDispose(dialog);
            }
        };
    }


}
