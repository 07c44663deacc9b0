/*
 * Registers this device's push client id with the backend. registerTui reads the client id from
 * PushManager using the attached view's context and logs it. It then sends the id with an app id
 * through GongyiRetro inside an RxTask that shows a black loading dialog. Success only logs, and
 * network and connection errors both show the net_bad string as a toast.
 */
package com.cynebex.gongyi.main.presenter;

import com.igexin.sdk.PushManager;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.common.GongyiRxCallBack;
import com.cynebex.gongyi.main.MainContract;
import com.cynebex.gongyi.main.view.MainActivity;

import java.util.HashMap;

/**
 * @ClassName: MainPresenter
 */
public class MainPresenter extends BasePresenter<MainActivity> implements MainContract.Presenter {

    @Override
    public void registerTui() {
        HashMap<String, String> map = new HashMap<>();
        // getView() must be attached here and in the callbacks, since its context is used without
        // a null check.
        String clientId = PushManager.getInstance().getClientid(getView().getContext());
        LogUtils.errorMemory("MainPresenter", "接口推送id" + clientId);
        map.put("clientId", clientId);
        // The app id is sent as a fixed literal alongside the client id in the request map.
        map.put("appId", "YOUR_GETUI_APP_ID");
        new RxTask.Builder<ResEntity<Object>>().setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().registerTui(map))
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<Object>>() {

                    @Override
                    public void onSuccess(ResEntity<Object> objectResEntity) {
                        LogUtils.errorMemory("MainPresenter", "接口推送成功");
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal(MainPresenter.this.getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public boolean onErrorConnect(Throwable error) {
                        SdToast.showNormal(MainPresenter.this.getView().getContext().getResources().getString(R.string.net_bad));

                        return true;
                    }
                }).create().excute();

    }
}
