/*
 * Sends the two requests behind the mine screen, a page of help history and the user's totals, and
 * passes their results back to the attached MineFragment. Each method builds a parameter map and
 * wraps the service call in an RxTask that uses the view's context and a black loading dialog. It
 * then routes the outcome to callbacks that call the view's fill methods. getView() is called both
 * before the request and inside every callback, so both methods expect a view to be attached when
 * a request starts and when it completes.
 */
package com.cynebex.gongyi.main.view.fragment.mine.presenter;

import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.Utils;
import com.zenvotia.common.view.dialog.LoadingDialog;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.common.GongyiRxCallBack;
import com.cynebex.gongyi.main.view.fragment.mine.MineContract;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;
import com.cynebex.gongyi.main.view.fragment.mine.entity.UserInfoBean;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter extends BasePresenter<MineFragment> implements MineContract.Presenter {

    @Override
    public void getHelpData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", page + "");
        params.put("pageSize", "10");
        new RxTask.Builder<ResEntity<HelpBean>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().getHelpHistory(params))
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<HelpBean>>() {
                    @Override
                    public void onSuccess(ResEntity<HelpBean> result) {
                        List<HelpBean.HelpRecordListBean> helpRecordListBeans = result.data.getHelpRecordList();
                        // An empty page goes to fillEmptyData instead of fillData, which lets the
                        // fragment undo its page increment or show the empty-history view.
                        if (Utils.isCollectionEmpty(helpRecordListBeans)) {
                            getView().fillEmptyData();
                        } else {
                            getView().fillData(helpRecordListBeans);
                        }
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        getView().fillEmptyData();
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        getView().fillEmptyData();
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }
                })
                .create().excute();
    }

    @Override
    public void getUserInfoData() {
        // The user-info request sends an empty parameter map.
        Map<String, String> params = new HashMap<>();
        new RxTask.Builder<ResEntity<UserInfoBean>>()
                .setContext(getView().getContext())
                .setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(GongyiRetro.getDefService().getUserInfo(params))
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ResEntity<UserInfoBean> result) {
                        // A missing body is ignored and the totals keep whatever text they already
                        // show.
                        if (result.data != null) {
                            getView().fillInfoData(result.data);
                        }
                    }

                    // Unlike the history request, failures here only show the message and leave
                    // the views untouched.
                    @Override
                    public boolean onErrorNetwork() {
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }

                    @Override
                    public boolean onErrorConnect(Throwable e) {
                        SdToast.showNormal(getView().getContext().getResources().getString(R.string.net_bad));
                        return true;
                    }
                })
                .create().excute();
    }
}
