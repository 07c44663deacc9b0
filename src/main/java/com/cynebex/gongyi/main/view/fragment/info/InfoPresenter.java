/*
 * Fetches one page of info items for the current user, starting after a given anchor id, and
 * reports the result to the attached view. req builds the query map and runs it through RxTask.
 * Each callback then either hands a non-empty page to fillData or falls back to the empty layout
 * or the logged-out layout.
 */
package com.cynebex.gongyi.main.view.fragment.info;

import android.content.Context;

import com.zenvotia.account.utils.UserInfoUtils;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.common.GongyiRxCallBack;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;

import java.util.HashMap;

public class InfoPresenter extends BasePresenter<InfoContract.View> implements InfoContract.Presenter {
    @Override
    public void req(int anchorId) {
        InfoContract.View view = getView();
        // With no attached view there is nowhere to report the result, so no request is made.
        if (view == null) return;
        // An anchor of 0 starts over, so load more is turned back on in case the last page had
        // turned it off.
        if (anchorId == 0) view.setEnableLoadMore(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserInfoUtils.getStringData("user_userId"));
        map.put("anchorId", String.valueOf(anchorId));
        map.put("businessType", "5");
        map.put("status", "2");
        // Pages hold ten items, and businessType and status are sent unchanged with every request.
        map.put("limit", "10");
        new RxTask.Builder<ResEntity<InfoEntity>>()
                .setObservable(GongyiRetro.getDefService().getInfoList(map))
                .setContext(view.getContext())
                .setRxCodeCallBack(new GongyiRxCallBack<ResEntity<InfoEntity>>() {
                    @Override
                    public void onSuccess(ResEntity<InfoEntity> result) {
                        InfoEntity infoEntity = result.data;
                        // An empty or missing page is not passed to fillData, so the anchor and
                        // the next-page flag keep their old values. displayEmptyLayout then runs
                        // in every case, to show either the rows or the placeholder.
                        if (infoEntity != null && infoEntity.getList() != null && !infoEntity.getList().isEmpty()) {
                            view.fillData(infoEntity);
                        }
                        view.displayEmptyLayout();
                    }

                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        // A failed connection keeps any rows already loaded, and the placeholder
                        // appears only if there are none.
                        view.displayEmptyLayout();
                        return true;
                    }

                    @Override
                    public boolean onErrorNetwork() {
                        view.displayEmptyLayout();
                        return true;
                    }

                    @Override
                    public boolean onErrorCode(Context cxt, ResEntity resEntity) {
                        // Code 20102 switches the view to the logged-out layout; any other error
                        // code gets the rows-or-empty layout.
                        if (resEntity.code.intValue() == 20102) {//未登陆
                            view.displayUnLogin();
                        } else {
                            view.displayEmptyLayout();
                        }
                        return true;
                    }
                })
                .create()
                .excute();
    }
}
