/*
 * Dialog holding a padded ProgressBar, with a dark rounded box behind it only for BLACK_LOADING;
 * NON_LOADING still shows the spinner, just without the box.
 */
package com.zenvotia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvotia.common.R;
import com.zenvotia.common.utils.DensityUtils;

/**
 * 请求时的加载框
 */
public class LoadingDialog extends Dialog {

    public enum LoadingType {
        NON_LOADING, BLACK_LOADING
    }

    public LoadingDialog(Context context, LoadingType loadingType) {
        super(context, R.style.NormalDialogStyle);
        // Only touches outside are blocked; the back key can still cancel, because setCancelable
        // is not changed here.
        setCanceledOnTouchOutside(false);
        FrameLayout box = new FrameLayout(context);
        // The 20dp padding on each side and the 8dp corner radius are converted to pixels with
        // DensityUtils.dp2px.
        int padding = DensityUtils.dp2px(20);
        box.setPadding(padding, padding, padding, padding);
        if (loadingType == LoadingType.BLACK_LOADING) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(DensityUtils.dp2px(8));
            box.setBackground(bg);
        }
        box.addView(new ProgressBar(context));
        setContentView(box);
    }
}
