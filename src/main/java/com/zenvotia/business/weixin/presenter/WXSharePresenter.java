/*
 * Records a share on the server. saveShareInfo posts infoNum and channel through the business
 * service inside an RxTask, which shows a black loading dialog on the view's context. Every
 * outcome (success, error code, connection failure or network failure) ends by calling the view's
 * updateView, so the view moves on whether or not the record was saved. Connection and network
 * failures also show a retry toast and return true.
 */
package com.zenvotia.business.weixin.presenter;

import android.content.Context;

import com.zenvotia.business.base.BusinessRetro;
import com.zenvotia.business.base.BusinessRxCallBack;
import com.zenvotia.business.weixin.contract.WXShareContract;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;

import java.util.HashMap;

public class WXSharePresenter extends BasePresenter<WXShareActivity> implements WXShareContract.Presenter {

    @Override
    public void saveShareInfo(String infoNum, String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoNum", infoNum);
        params.put("channel", channel);
        new RxTask.Builder().setContext(getView().getContext()).setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(BusinessRetro.getDefService().saveShareInfo(params))
                .setRxCodeCallBack(new BusinessRxCallBack<ResEntity>() {
                    @Override
                    public boolean onErrorCode(Context context, ResEntity resObj) {
                        // The view is refreshed before the base class handles the error code.
                        getView().updateView();
                        return super.onErrorCode(context, resObj);
                    }

                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        // Shows its own toast and returns true instead of deferring to the
                        // superclass method.
                        SdToast.showNormal("网络不给力，请稍后重试！");
                        getView().updateView();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        // Handled the same way as a connection failure, with the same toast and
                        // return value.
                        SdToast.showNormal("网络不给力，请稍后重试！");
                        getView().updateView();
                        return true;
                    }

                    @Override
                    public void onSuccess(ResEntity resBase) {
                        // The response body is not read; a successful response only refreshes the
                        // view.
                        getView().updateView();
                    }
                }).create().excute();
    }
}
