/*
 * Renews the session by sending the cached refreshToken to the refresh endpoint, with no context
 * or loading dialog set on the task. A code-level error, a missing user or an empty sdToken all
 * clear stored user data, show an expired-login toast and report refreshFailed; a valid response
 * is saved and reported as refreshSucceed.
 */
package com.zenvotia.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvotia.account.base.AccountRetro;
import com.zenvotia.account.base.AccountRxCallBack;
import com.zenvotia.account.contract.RefreshTokenContract;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.base.BaseRequest;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.SpUtils;

/**
 * P lets the presenter hold any view type that extends the refresh view.
 */
public class RefreshTokenPresenter<P extends RefreshTokenContract.View> extends BasePresenter<P>
        implements RefreshTokenContract.Presenter {

    @Override
    public void refreshToken() {
        // Falls back to an empty string when nothing is cached, and that value is still sent.
        String refreshToken = SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").getStringData("refreshToken", "");
        RxTask.Builder builder = new RxTask.Builder<ResEntity<UserInfo>>()
                .setObservable(AccountRetro.getDefService().refreshToken(refreshToken))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<UserInfo>>() {

                    // Shared failure path; the view is null-checked so this also runs when no view
                    // is attached.
                    private void refreshFailed() {
                        UserInfoUtils.clear();
                        SdToast.showNormal("登陆已失效");
                        if (getView() != null) getView().refreshFailed();
                    }

                    // Returns what reTryConnect returns: a retry calls refreshToken again,
                    // rereading the cached token and building a new task, and the failure callback
                    // runs refreshFailed and returns true.
                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        // 网络错误（一般是网络异常导致的）
                        return reTryConnect(new Runnable() {
                            @Override
                            public void run() {
                                refreshToken();
                            }
                        }, new BaseRequest.FailedCallback() {
                            @Override
                            public boolean callback() {
                                refreshFailed();
                                return true;
                            }
                        });
                    }

                    @Override
                    public boolean onErrorCode(Context context, ResEntity<UserInfo> t) {
                        //服务器请求异常统一处理,  返回true
                        refreshFailed();
                        return true;
                    }

                    // resetRetry runs only after a valid user has been saved, so failed responses
                    // leave the retry state as it was.
                    @Override
                    public void onSuccess(ResEntity<UserInfo> t) {
                        UserInfo userInfo = t.data;
                        if (userInfo == null) {
                            refreshFailed();
                            return;
                        }
                        if (TextUtils.isEmpty(userInfo.getSdToken())) {
                            refreshFailed();
                            return;
                        }
                        UserInfoUtils.savaLocal(userInfo);
                        if (getView() != null) getView().refreshSucceed();
                        resetRetry();
                    }
                });
        builder.create().excute();
    }
}
