/*
 * Base activity that fixes the order of creation hooks and presenter lifetime. onCreate sets the
 * layout, binds ButterKnife, then attaches the main presenter and any extra presenters. Only after
 * that does it call the hooks from handleIntent to afterCreate, so those hooks can use the
 * presenters. onDestroy detaches every presenter and unbinds the views before super.onDestroy.
 */
package com.zenvotia.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity基类，onCreate顺序：preInit → setContentView/ButterKnife → 绑定presenter → handleIntent →
 * initViews → initData → initKeyboardClose → afterCreate
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseViewContract {
    protected P presenter;
    /**
     * TAG and simpleName hold the same value, the runtime subclass name.
     */
    protected String TAG = getClass().getSimpleName();
    protected String simpleName = getClass().getSimpleName();
    private BasePresenter[] commonPresenters;
    private Unbinder unbinder;

    /**
     * @return 布局id，0表示不设置布局
     */
    protected abstract int getLayoutId();

    /**
     * @return 主presenter，可为null
     */
    public abstract P getPresenter();

    /**
     * @return 需要一起绑定的其他presenter
     */
    public BasePresenter[] addCommonPresenter() {
        // Null means there are no extra presenters.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // preInit runs before super.onCreate, so no view or presenter exists yet.
        preInit();
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding comes after setContentView so the bound views exist; with a layout id of 0, the
        // bound views must already be set by preInit.
        unbinder = ButterKnife.bind(this);
        // The main presenter is attached before handleIntent and initViews, so both can use it.
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        commonPresenters = addCommonPresenter();
        if (commonPresenters != null) {
            for (BasePresenter p : commonPresenters) {
                // Null entries in the array are skipped.
                if (p != null) p.attachView(this);
            }
        }
        handleIntent(getIntent());
        initViews();
        initData();
        initKeyboardClose();
        afterCreate();
    }

    protected void preInit() {
    }

    protected void handleIntent(Intent intent) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initKeyboardClose() {
    }

    protected void afterCreate() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Presenters are detached first, so getView returns null for any callback that arrives
        // late.
        if (presenter != null) {
            presenter.detachView();
        }
        if (commonPresenters != null) {
            for (BasePresenter p : commonPresenters) {
                if (p != null) p.detachView();
            }
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
