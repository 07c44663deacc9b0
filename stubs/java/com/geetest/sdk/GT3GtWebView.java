// Stands in for the captcha SDK's web view (com.geetest.sdk, outside code that can't be had), written
// from its callers in GtDialog and CaptchaDialog: a WebView with JavaScript on that tells a
// GtWebViewListener about its page. Finished: onReady, then onLoaded; a main-frame load error:
// onError("204", true); a main-frame HTTP error: onPageError; not finished setTimeout's millis after
// loadUrl: onTimeout, then onError("204", false).
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GT3GtWebView extends WebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;
    private GtWebViewListener listener;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout();
                listener.onError("204", false);
            }
        }
    };

    public abstract static class GtWebViewListener {
        public void onReady() {
        }

        public void onError(String errorCode, Boolean isConnectError) {
        }

        public void onTimeout() {
        }

        public void onPageError() {
        }

        public void onLoaded() {
        }
    }

    public GT3GtWebView(Context context) {
        super(context);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGtWebViewListener(GtWebViewListener listener) {
        this.listener = listener;
    }

    /** GtDialog's name for initWebView. */
    public void prepare() {
        initWebView();
    }

    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.removeCallbacks(timeoutTask);
                if (listener != null) {
                    listener.onReady();
                    listener.onLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    handler.removeCallbacks(timeoutTask);
                    if (listener != null) {
                        listener.onError("204", true);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (request.isForMainFrame() && listener != null) {
                    listener.onPageError();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
        super.loadUrl(url);
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(timeoutTask);
        super.destroy();
    }
}
