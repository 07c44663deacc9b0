/*
 * Drives the top loading bar from page progress and forwards page titles to the hosting
 * SdWebViewActivity. Below 80 the bar is set directly. From 80 a single timed animation runs,
 * guarded by isContinue. Reaching 100 or the end of that animation calls finishOperation on the
 * activity, which fades the bar out.
 */
package com.zenvotia.webview.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenvotia.common.utils.NetworkInfoUtils;

public class SdWebChromeClient extends WebChromeClient {
    private HProgressBarLoading scheduleProgressBar;
    /**
     * True while the tail animation started at 80 or more is running. Updates from 80 to 99 are
     * ignored until onEnd clears it.
     */
    private boolean isContinue = false;


    public SdWebChromeClient(HProgressBarLoading scheduleProgressBar) {
        this.scheduleProgressBar = scheduleProgressBar;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no connection the bar is left untouched, so offline progress events neither show it
        // nor advance it.
        if (!NetworkInfoUtils.isNetworkConnected()) {
            return;
        }
        // finishOperation leaves the bar INVISIBLE after its fade, so the next load makes it
        // visible again here.
        if (View.INVISIBLE == scheduleProgressBar.getVisibility()) {
            scheduleProgressBar.setVisibility(View.VISIBLE);
        }

        if (newProgress == 100) {
            scheduleProgressBar.cancelProgressAnim();
            // The cast requires the WebView's context to be a SdWebViewActivity; any other context
            // throws ClassCastException.
            SdWebViewActivity activity = (SdWebViewActivity) view.getContext();
            activity.finishOperation();
        } else if (newProgress >= 80) {
            if (isContinue) {
                return;
            } else {
                isContinue = true;
            }
            scheduleProgressBar.setProgressAnim(newProgress, 2000, new HProgressBarLoading.OnEndListener() {
                @Override
                public void onEnd() {
                    SdWebViewActivity activity = (SdWebViewActivity) view.getContext();
                    activity.finishOperation();
                    isContinue=false;
                }
            });
        } else {
            scheduleProgressBar.setNormalProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        Context context = view.getContext();
        // Unlike the progress path, this checks the context type first and ignores other hosts.
        if (context instanceof SdWebViewActivity) {
            ((SdWebViewActivity) context).setTitle(title);
        }
    }
}
