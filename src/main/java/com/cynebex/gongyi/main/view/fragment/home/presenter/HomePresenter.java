/*
 * Loads the home screen by firing the banner, attention and category requests together and merging
 * their results into one HomeVoBean. Observable.zip waits for one response from each call, and the
 * combiner checks all three server codes before building the bean. Work runs on the IO scheduler
 * and results arrive on the Android main thread, where the attached view is given the data or told
 * to show its empty layout. An error from any request goes to the error consumer.
 */
package com.cynebex.gongyi.main.view.fragment.home.presenter;

import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.common.ServerCode;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.cynebex.gongyi.common.GongyiRetro;
import com.cynebex.gongyi.main.view.fragment.home.HomeContract;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeAttention;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeBanner;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeCategory;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeVoBean;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class HomePresenter extends BasePresenter<HomeFragment> implements HomeContract.IHomePresenter{
    @Override
    public void getHomeData() {
        // The three calls are combined in argument order, so the combiner's parameters line up as
        // banner, attention, category.
        Observable.zip(GongyiRetro.getDefService()
                .homeBanner(), GongyiRetro.getDefService().homeAttention(), GongyiRetro.getDefService().homeCategoryItem(), new Function3<ResEntity<HomeBanner>, ResEntity<HomeAttention>, ResEntity<HomeCategory>, HomeVoBean>() {
            @Override
            public HomeVoBean apply(ResEntity<HomeBanner> homeBanner, ResEntity<HomeAttention> homeAttention, ResEntity<HomeCategory> homeCategory) {
                if(homeBanner.code == ServerCode.SERVIER_SUCCED_STATUS && homeAttention.code == ServerCode.SERVIER_SUCCED_STATUS && homeCategory.code == ServerCode.SERVIER_SUCCED_STATUS){
                    HomeVoBean voBean = new HomeVoBean();
                    voBean.bannerList = homeBanner.data.bannerList;
                    voBean.attentionList = homeAttention.data.fundraisingInfoList;
                    voBean.categoryList = new ArrayList<>();
                    // Names are copied in module order, so categoryList index i names
                    // categoryItemList index i; for example modules A then B give names [A, B]. An
                    // exception here, such as from a null module list, ends the stream in the
                    // error consumer.
                    for(Iterator<HomeCategory.CategoryItem> categoryItemIterator = homeCategory.data.moduleDetailList.iterator(); categoryItemIterator.hasNext();) {
                        voBean.categoryList.add(categoryItemIterator.next().name);
                    }
                    voBean.categoryItemList = homeCategory.data.moduleDetailList;
                    return voBean;
                }else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HomeVoBean>() {
            @Override
            public void accept(HomeVoBean homeVoBean) throws Exception {
                if(homeVoBean != null){
                    getView().returnHomeData(homeVoBean);
                    getView().displayEmptyLayout();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().displayEmptyLayout();
            }
        });
    }
}
