/*
 * Sends the question form to the server and reports back to QuestionActivity. The content and the
 * contact go out as a string map, and only a successful reply calls putSuccessView.
 */
package com.cynebex.gongyi.question;

import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.common.GongyiRxCallBack;

import java.util.HashMap;

public class QuestionPresenter extends BasePresenter<QuestionActivity> implements QuestionContract.Presenter {
    @Override
    public void putData(String content, String callKey) {

        // callKey is sent under contactWay even when it is empty, because QuestionActivity checks
        // only the content.
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("contactWay", callKey);

        // Server error codes are not overridden here, so GongyiRxCallBack's own handling applies
        // to them.
        new RxTask.Builder<ResEntity<Object>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().putQuestion(map))
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<Object>>() {
                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        // Connection and network failures only show a toast. The screen stays open
                        // with the user's input so that it can be submitted again.
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public void onSuccess(ResEntity<Object> result) {
                        getView().putSuccessView();
                    }
                }).create().excute();
    }
}
