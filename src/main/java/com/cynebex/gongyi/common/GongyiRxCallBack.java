/*
 * Maps error codes in responses to actions. Code 20102 logs the user out, and code 20205 starts a
 * token refresh. Any other code is looked up in GongyiErrorEnum and handed to ErrorEnumUtil.
 * onPreErrorCode reads the same table to supply the dispose type. The nested RefreshTokenCallBack
 * receives the refresh outcome and stores new tokens as domain cookies.
 */
package com.cynebex.gongyi.common;

import android.content.Context;

import com.zenvotia.account.contract.RefreshTokenContract;
import com.zenvotia.account.presenter.RefreshTokenPresenter;
import com.zenvotia.common.CommonOperation;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.http.callback.rxjava.RxCodeCallBack;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.CookieUtils;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class GongyiRxCallBack<T> extends RxCodeCallBack<T> {

    @Override
    public boolean onErrorCode(Context context, T t) {
        // Defaults autoDispose to true, so an unlisted code is reported as not handled.
        return onErrorCode(context, t, true);
    }

    @Override
    public final boolean onErrorCode(Context context, T t, boolean autoDispose) {
        // T must be a ResEntity, or this cast throws ClassCastException.
        ResEntity res = (ResEntity) t;
        GongyiErrorEnum gongyiErrorEnum;
        if (res.code == 20102){//登录过期
            CommonOperation.logoutOperate();
            return true;
        }
        if (res.code == 20205){//高级安全认证token过期
            // Refreshes the token, with RefreshTokenCallBack as its view, and reports the error as
            // handled; the failed request is not retried here.
            RefreshTokenPresenter<RefreshTokenCallBack> refreshTokenPresenter = new RefreshTokenPresenter<>();
            refreshTokenPresenter.attachView(new RefreshTokenCallBack());
            refreshTokenPresenter.refreshToken();
            return true;
        }
        // A code not in the table yields null and falls through to the final return.
        gongyiErrorEnum = GongyiErrorEnum.get(res.code);
        // A listed code is reported as handled whatever errorDispose returns. errorDispose still
        // runs so it can act on the code, with the subclass's onErrorCodeDispose result as its
        // custom way.
        if (gongyiErrorEnum != null &&
                ErrorEnumUtil.getInstance().errorDispose(context, res.code,
                        gongyiErrorEnum.errorName, gongyiErrorEnum.type,
                        gongyiErrorEnum.title, onErrorCodeDispose(context, res.code), autoDispose)) {
            return true;
        } else if (gongyiErrorEnum != null) {
            return true;
        }
        // For an unlisted code the result is the inverse of autoDispose: true only when the caller
        // asked not to auto-dispose.
        return !autoDispose;
    }

    private ErrorEnumUtil.DirectDisposeWayCallback onDirectErrorCodeDispose() {
        return new ErrorEnumUtil.DirectDisposeWayCallback() {

            @Override
            public void specialDispose() {
                SdToast.showNormal("未登录");
            }
        };
    }


    @Override
    public final ErrorEnumUtil.DisposeType onPreErrorCode(T t) {
        GongyiErrorEnum gongyiErrorEnum;
        ResEntity res = (ResEntity) t;
        gongyiErrorEnum = GongyiErrorEnum.get(res.code);
        if (gongyiErrorEnum != null) {
            return gongyiErrorEnum.disposeType;
        }
        // Null means the table gives no dispose type for this code.
        return null;
    }

    private static class RefreshTokenCallBack implements RefreshTokenContract.View {

        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public void refreshFailed() {
            // On failure only the redsize entry of that prefs file is removed; no logout happens
            // here.
            SpUtils.getInstance().initSp("zhuzihaoke_cache_config").remove("redsize");
        }

        @Override
        public void refreshSucceed() {
            // On success the new token, refresh token and current time in milliseconds are written
            // as cookies for the given domain.
            Map<String, String> map = new HashMap<>();
            map.put("token", TokenManager.getInstance().getToken());
            map.put("refreshToken", TokenManager.getInstance().getRefreshToken());
            map.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            CookieUtils.setDomainCookie(".donation-platform.example", map);
        }
    }
}
