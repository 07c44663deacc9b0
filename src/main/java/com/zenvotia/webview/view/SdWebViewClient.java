/*
 * Keeps link navigation inside the held SdWebView and resets the progress bar each time a page
 * starts loading.
 */
package com.zenvotia.webview.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面在当前WebView中打开，开始加载时显示进度条
 */
public class SdWebViewClient extends WebViewClient {

    private final SdWebView webView;
    private final HProgressBarLoading progressBar;

    public SdWebViewClient(SdWebView webView, HProgressBarLoading progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads through the held webView rather than view; returning true tells the system this
        // client has handled the URL.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bar is made visible and reset to 0 on every page start.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setNormalProgress(0);
    }
}
