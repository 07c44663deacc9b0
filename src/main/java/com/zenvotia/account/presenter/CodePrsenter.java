/*
 * Requests a verification code for a mobile number and business type and reports the outcome to
 * the view through verifySuccess, verifyFail or getJiYan. The request runs as an RxTask with a
 * black loading dialog; code 200001 carries a crypto mobile for a further check.
 */
package com.zenvotia.account.presenter;

import android.content.Context;

import com.zenvotia.account.base.AccountRetro;
import com.zenvotia.account.base.AccountRxCallBack;
import com.zenvotia.account.contract.CodeContract;
import com.zenvotia.account.entity.SendCodeInfo;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;

import java.util.HashMap;

public class CodePrsenter  extends BasePresenter<CodeContract.View> implements CodeContract.Presenter {
    /**
     * clientType is fixed to native; the view must be attached because its context is read while
     * the task is built.
     */
    @Override
    public void getVerifyRequest(String bizType, String mobile) {
        //校验前的请求参数，会根据具体要是去改变
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("bizType", bizType);
        map.put("clientType", "native");
        RxTask.Builder builder = new RxTask.Builder<ResEntity<SendCodeInfo>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(AccountRetro.getDefService().sendVerifyCode(map))
                .setRxCodeCallBack(new AccountRxCallBack<ResEntity<SendCodeInfo>>() {
                    // Returns false after verifyFail, whereas onErrorNetwork shows its own toast
                    // and returns true.
                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        getView().verifyFail();
                        return false;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal("网络不给力，请稍后重试！");
                        getView().verifyFail();
                        return true;
                    }

                    // verifyFail runs first for every code, so on 200001 the view sees a failure
                    // before getJiYan; that branch expects data to be a non-null SendCodeInfo and
                    // returns true, and other codes return false.
                    @Override
                    public boolean onErrorCode(Context context, ResEntity t) {
                        getView().verifyFail();
                        //如果参数需要带context或者其相关的参数，可以这里进行预处理
                        if (t.code == 200001) {
                            SendCodeInfo info = (SendCodeInfo) t.data;
                            getView().getJiYan(info.getCryptoMobile());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onSuccess(ResEntity<SendCodeInfo> tResEntity) {
                        //具体请求成功后,业务处理;
                        getView().verifySuccess();
                    }
                });
        builder.create().excute();
    }
}
