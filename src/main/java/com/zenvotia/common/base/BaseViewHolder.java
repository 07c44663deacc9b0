/*
 * Base for holders whose fields ButterKnife binds to a given view.
 */
package com.zenvotia.common.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 用ButterKnife绑定控件的ViewHolder（自定义弹窗、列表子项）
 */
public class BaseViewHolder {
    private Unbinder unbinder;

    /**
     * Binds this holder's annotated fields inside the given view.
     */
    public void onCreate(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            // The unbinder is cleared so a second onDestroy does nothing.
            unbinder = null;
        }
    }
}
