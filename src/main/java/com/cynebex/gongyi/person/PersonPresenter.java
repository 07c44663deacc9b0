/*
 * Talks to the server for the person screen: isBindWX asks whether the account has a WX binding,
 * and unRegisterTui detaches this device's push client id and drops local user info. Both methods
 * build a string map of form fields and run it through RxTask with a blocking loading dialog. The
 * results come back in anonymous callbacks that reach the view through getView(). isBindWX stores
 * its answer in UserInfoUtils before calling updateWXView, and it refreshes the view on each path
 * handled in this class, including when no request is made.
 */
package com.cynebex.gongyi.person;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.zenvotia.account.base.AccountRxCallBack;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.base.BaseRequest;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.common.GongyiRxCallBack;

import java.util.HashMap;

public class PersonPresenter extends BasePresenter<PersonActivity> implements PersonContract.Presenter {
    @Override
    public void isBindWX() {
        // Without a token there is no account to ask about, so the view is refreshed from whatever
        // flag is already stored and no request is sent.
        if (TextUtils.isEmpty(TokenManager.getInstance().getToken())) {
            getView().updateWXView();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userThirdType", "SD_AI_XIN_APP");
        // Server error codes are not overridden here, so AccountRxCallBack's own handling applies
        // to them and this class does not call updateWXView for them.
        new RxTask.Builder<ResEntity<Boolean>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().isBindWX(map))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<Boolean>>() {
                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        // A connection failure leaves the stored flag unchanged but still
                        // refreshes the view, so the view is not left waiting on this request.
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        getView().updateWXView();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        getView().updateWXView();
                        return true;
                    }

                    @Override
                    public void onSuccess(ResEntity<Boolean> result) {
                        // The flag is written before updateWXView so that the refreshed view can
                        // read the new value.
                        UserInfoUtils.setBooleanData("user_bind_wx", result.data);
                        getView().updateWXView();
                    }
                }).create().excute();
    }

    @Override
    public void unRegisterTui() {
        // Every callback except onErrorConnect clears UserInfoUtils at once, so local user info is
        // dropped whether the server accepts the call, rejects it with an error code, or fails at
        // the network level.
        HashMap<String, String> map = new HashMap<>();
        // The push SDK's client id for this context is logged and sent as it is.
        String clientid = PushManager.getInstance().getClientid(getView().getContext());
        LogUtils.error("MainPresenter", "接口推送id" + clientid);
        map.put("clientId", clientid);
        map.put("appId", "YOUR_PUSH_APP_ID");
        new RxTask.Builder<ResEntity<Object>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().unRegisterTui(map))
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<Object>>() {
                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        // retry the unregister call; the failed callback clears the user info
                        reTryConnect(new Runnable() {
                            @Override
                            public void run() {
                                // A retry calls the whole method again, so each attempt looks up
                                // the client id afresh and builds a new callback object.
                                unRegisterTui();
                            }
                        }, new BaseRequest.FailedCallback() {
                            @Override
                            public boolean callback() {
                                UserInfoUtils.clear();
                                return true;
                            }
                        });
                        // The toast shows on each connection failure, including the ones that
                        // schedule a retry. Unlike the other outcomes, this path does not clear
                        // user info itself.
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        UserInfoUtils.clear();
                        return true;
                    }

                    @Override
                    public void onSuccess(ResEntity<Object> result) {
                        LogUtils.error("MainPresenter", "解注推送接口成功");
                        UserInfoUtils.clear();
                        // resetRetry is paired with reTryConnect above: a success ends the retry
                        // sequence that earlier connection failures started.
                        resetRetry();
                    }

                    @Override
                    public boolean onErrorCode(Context context, ResEntity<Object> result) {
                        // A server error code also counts as finished: user info is cleared and no
                        // retry is attempted.
                        UserInfoUtils.clear();
                        return true;
                    }
                }).create().excute();
    }
}
