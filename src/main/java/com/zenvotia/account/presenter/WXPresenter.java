/*
 * Binds the account to a WX code or logs in with one, each through an RxTask with a black loading
 * dialog. Both flows call destroyView on every path, and every failure callback shows a toast
 * (net_bad, net_no or the server message) and returns true. Login also sends loginReport on every
 * path and, on a response with a non-empty sdToken, saves the user and posts a LoginEvent; bind
 * only sets the local user_bind_wx flag when data is non-null.
 */
package com.zenvotia.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvotia.account.R;
import com.zenvotia.account.base.AccountRetro;
import com.zenvotia.account.base.AccountRxCallBack;
import com.zenvotia.account.contract.WXContract;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.zenvotia.report.ReportUtils;

import java.util.HashMap;

public class WXPresenter extends BasePresenter<WXContract.View> implements WXContract.Presenter {

    /**
     * Sends thirdCode and thirdType only; the view must be attached since its context is read
     * while the task is built.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindWithWX(String thirdCode, String thirdType) {

        //请求参数，会根据具体要是去改变
        HashMap<String, String> map = new HashMap<>();
        map.put("thirdCode", thirdCode);
        map.put("thirdType", thirdType);
        RxTask.Builder builder = new RxTask.Builder<ResEntity<Object>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(AccountRetro.getDefService().bindWX(map))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<Object>>() {

                    // Connection and network errors differ only in the string shown: net_bad here,
                    // net_no in onErrorNetwork.
                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        // 网络错误（一般是网络异常导致的,返回数据异常的会在 @onErrorCode 中统一处理）
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        getView().destroyView();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        // 网络异常
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_no));
                        getView().destroyView();
                        return true;
                    }

                    // Shows the server message as given for every code and returns true.
                    @Override
                    public boolean onErrorCode(Context context, ResEntity<Object> t) {
                        //如果参数需要带context或者其相关的参数，可以这里进行预处理
                        SdToast.showNormal(t.message);
                        getView().destroyView();
                        return true;
                    }

                    // Any non-null data counts as bound, whatever it contains; null data shows a
                    // failure toast and leaves user_bind_wx unchanged.
                    @Override
                    public void onSuccess(ResEntity<Object> tResEntity) {
                        Object userInfo = tResEntity.data;
                        if (userInfo != null) {
                            SdToast.showNormal("绑定成功");
                            UserInfoUtils.setBooleanData("user_bind_wx", true);
                        } else {
                            SdToast.showNormal("绑定失败");
                        }
                        getView().destroyView();

                    }
                });
        builder.create().excute();
    }

    /**
     * Adds userThirdScope USER_INFO to the same two parameters and calls regWithWx instead of
     * bindWX.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loginWithWX(String thirdCode, String thirdType) {

        //请求参数，会根据具体要是去改变
        HashMap<String, String> map = new HashMap<>();
        map.put("thirdCode", thirdCode);
        map.put("thirdType", thirdType);
        map.put("userThirdScope", "USER_INFO");
        RxTask.Builder builder = new RxTask.Builder<ResEntity<UserInfo>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(AccountRetro.getDefService().regWithWx(map))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<UserInfo>>() {

                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        // 网络错误（一般是网络异常导致的,返回数据异常的会在 @onErrorCode 中统一处理）
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        ReportUtils.getInstance().loginReport();
                        getView().destroyView();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        // 网络异常
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_no));
                        ReportUtils.getInstance().loginReport();
                        getView().destroyView();
                        return true;
                    }

                    // Same code handling as bind, plus one loginReport before destroyView.
                    @Override
                    public boolean onErrorCode(Context context, ResEntity<UserInfo> t) {
                        //如果参数需要带context或者其相关的参数，可以这里进行预处理
                        SdToast.showNormal(t.message);
                        ReportUtils.getInstance().loginReport();
                        getView().destroyView();
                        return true;
                    }

                    // Unlike LoginPresenter, success posts LoginEvent with the user and 0 rather
                    // than calling a view method; a null user or empty sdToken shows a failure
                    // toast without saving or posting.
                    @Override
                    public void onSuccess(ResEntity<UserInfo> tResEntity) {
                        UserInfo userInfo = tResEntity.data;
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSdToken())) {
                            // Saved before LoginEvent is posted, so the new token is already
                            // stored when the event goes out.
                            UserInfoUtils.savaLocal(userInfo);
                            LoginEvent.post(userInfo, 0);

                        } else {
                            SdToast.showNormal("登陆失败");
                        }
                        ReportUtils.getInstance().loginReport();
                        // Runs after the report on success and failure alike, so destroyView is
                        // called whether or not login worked.
                        getView().destroyView();

                    }
                });
        builder.create().excute();
    }
}
