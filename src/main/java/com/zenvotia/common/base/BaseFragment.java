/*
 * Base fragment that inflates the layout, binds ButterKnife and attaches the presenter in
 * onCreateView. It then runs initView, initData and initEvent. Teardown happens in onDestroyView,
 * so the steps repeat each time the view is created again.
 */
package com.zenvotia.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment基类：onCreateView中inflate → ButterKnife → 绑定presenter → initView/initData/initEvent
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseViewContract {
    protected P fragmentPresenter;
    protected String TAG = getClass().getSimpleName();
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P getPresenter();

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container.
        View v = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, v);
        // getPresenter is called again on each onCreateView, so a fragment that is hidden and
        // shown again may get a new presenter.
        fragmentPresenter = getPresenter();
        if (fragmentPresenter != null) {
            fragmentPresenter.attachView(this);
        }
        initView();
        initData();
        initEvent();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached with the view, not with the fragment, so views that no longer
        // exist are never touched.
        if (fragmentPresenter != null) {
            fragmentPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
