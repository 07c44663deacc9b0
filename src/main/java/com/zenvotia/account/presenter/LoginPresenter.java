/*
 * Logs in with a mobile number and verification code, sending both with the business type to
 * registerWithMobile. It records the login type in the user cache before the request starts; a
 * success response with a non-empty sdToken is saved and the view told loginSuccess, and every
 * other outcome ends in loginFailed. Each outcome sends exactly one loginReport.
 */
package com.zenvotia.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvotia.account.R;
import com.zenvotia.account.base.AccountRetro;
import com.zenvotia.account.base.AccountRxCallBack;
import com.zenvotia.account.contract.LoginContract;
import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.zenvotia.report.ReportUtils;

import java.util.HashMap;

public class LoginPresenter extends BasePresenter<LoginContract.View>
        implements LoginContract.Presenter {

    @SuppressWarnings("unchecked")
    @Override
    public void loginWithPhone(String bizType, String mobile, String verifyCode) {

        //请求参数，会根据具体要是去改变
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        map.put("bizType", bizType);
        //本地临时存储，标记为手机号登录
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData("user_login_type", "2");
        // The login type "2" is already stored at this point, so it stays set even if the login
        // fails.
        RxTask.Builder builder = new RxTask.Builder<ResEntity<UserInfo>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(AccountRetro.getDefService().registerWithMobile(map))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<UserInfo>>() {

                    // Connection and network errors are handled alike: net_bad toast, report,
                    // loginFailed, return true.
                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        // 网络错误（一般是网络异常导致的,返回数据异常的会在 @onErrorCode 中统一处理）
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        ReportUtils.getInstance().loginReport();
                        getView().loginFailed();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        // 网络异常
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        ReportUtils.getInstance().loginReport();
                        getView().loginFailed();
                        return true;
                    }

                    // Returns false, unlike the other failure callbacks here, after reporting and
                    // calling loginFailed without a toast of its own.
                    @Override
                    public boolean onErrorCode(Context context, ResEntity<UserInfo> t) {
                        //如果参数需要带context或者其相关的参数，可以这里进行预处理
                        ReportUtils.getInstance().loginReport();
                        getView().loginFailed();
                        return false;
                    }

                    // A success response still fails when data is null or sdToken is empty, e.g.
                    // data with sdToken "" shows a failure toast and calls loginFailed without
                    // saving anything.
                    @Override
                    public void onSuccess(ResEntity<UserInfo> tResEntity) {
                        UserInfo userInfo = tResEntity.data;
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSdToken())) {
                            // Saved before loginSuccess, so the local record already holds the new
                            // token when the view is notified.
                            UserInfoUtils.savaLocal(userInfo);
                            getView().loginSuccess();
                        } else {
                            SdToast.showNormal("登陆失败");
                            getView().loginFailed();
                        }
                        ReportUtils.getInstance().loginReport();

                    }
                });
        builder.create().excute();
    }
}
