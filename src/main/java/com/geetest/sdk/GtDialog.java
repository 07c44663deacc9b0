/*
 * Shows a dialog whose only content is a web view loading a captcha page. The captcha id,
 * challenge, language, servers and one extra parameter are passed in the page's query string. The
 * page reports back through the JsInterface methods, which post each event to the UI thread and
 * hand it to a GtListener, while load errors from the web view itself arrive through its own
 * listener. The flags ready, hasError and notifiable are shared between these paths so that the
 * web view error report and the ready report exclude each other. The context must be an Activity,
 * since it is cast to one before showing, dismissing and posting callbacks, and the listener is
 * set after construction.
 */
package com.geetest.sdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.geetest.sdk.Bind.GT3Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GtDialog extends Dialog {

    private Context context;
    private GT3GtWebView webView;
    /**
     * Page the web view loads; initWebView appends the query string to it to form fullUrl.
     */
    private String baseUrl = "https://static.geetest.com/static/appweb/app3-index.html";
    private String embedType = "embed";
    /**
     * Captcha parameters copied into the query string; the constructor always overwrites language
     * with its argument.
     */
    private String apiServer, staticServers, language = "zh-cn", captchaId, paramName, paramValue, challenge;
    private Boolean debugMode = false;
    /**
     * Refers to this dialog, so the posted Runnables can check whether it is still showing.
     */
    private Dialog dialog = this;
    private String query;
    private GtListener listener;
    /**
     * Height-to-width percentage of the web view in both orientations; 0 lets the free side wrap
     * its content.
     */
    private int widthRatio;
    // webview宽度
    private int contentSize;
    // webview高度
    private int webViewHeight;

    /**
     * Set by show and cleared by dismiss, even when the underlying window call is skipped.
     */
    public Boolean shown = false;
    private String fullUrl = "";
    /**
     * The web view error path reports at most once while this is true.
     */
    boolean notifiable = true;
    /**
     * Set once an error has been reported; it keeps gtReady from reporting success afterwards.
     */
    boolean hasError = false;
    /**
     * Set by gtReady; afterwards web view errors are no longer reported.
     */
    boolean ready = false;
    private int timeout = 10000;

    /**
     * 验证返回监听对象
     */
    public interface GtListener {
        /**
         * 验证结果回调
         */
        void onCallback(boolean isSuccess, String result);

        void onReady(String error, String errorCode, Boolean statusCode);

        void onRetry();

        void onClose();

        void onPageError();

        void onLoaded();
    }

    public void setGtListener(GtListener l) {
        listener = l;
    }

    /**
     * api_server and static_servers must not be null, since equals and replace are called on them;
     * an empty api_server falls back to a fixed default host. The web view is created and starts
     * loading here, before show is called.
     */
    public GtDialog(Context context, String captcha_id, String challenge, String api_server, String static_servers,
                    String param_name, String param_value, String language, int width_ratio, int timeout,
                    String cookie) {
        super(context);
        this.language = language;
        widthRatio = width_ratio;
        this.context = context;

        captchaId = captcha_id;
        this.challenge = challenge;
        if (api_server.equals("") || api_server.length() == 0) {
            apiServer = "api.geetest.com";
        } else {
            apiServer = api_server;
        }
        // Square brackets are removed, so a list string like "[a,b]" goes into the query as "a,b".
        static_servers = static_servers.replace("[", "");
        static_servers = static_servers.replace("]", "");
        staticServers = static_servers;

        paramName = param_name;
        paramValue = param_value;
        initWebView(context, timeout, cookie);
    }

    private void initWebView(Context context, int timeout, String cookie) {
        try {
            GT3Log.show("GtDialog", "cookie: " + cookie);
            webView = new GT3GtWebView(context);
            webView.setTimeout(timeout);
            webView.addJavascriptInterface(new JsInterface(), "JSInterface");
            // Values are concatenated unchanged; paramName appears both as a key carrying
            // paramValue and as the value of type.
            query = "?&gt=" + captchaId + "&challenge=" + challenge + "&lang=" + language + "&title="
                    + "&" + paramName + "=" + paramValue + "&type=" + paramName
                    + "&api_server=" + apiServer + "&static_servers=" + staticServers
                    + "&width=100%&timoout=15000";
            // webView尺寸
            contentSize = getWebViewWidth();
            // Sizes are taken once from the current screen; onCreate and updateLayout later reuse
            // contentSize.
            webViewHeight = getWebViewHeight();
            fullUrl = baseUrl + query;
            GT3Log.show("GtDialog", "url: " + fullUrl);
            webView.prepare();
            webView.loadUrl(fullUrl);
            webView.buildLayer();
        } catch (Exception e) {
            // Reports only if a listener is already set; hasError also stops a later gtReady from
            // reporting success.
            if (listener != null) {
                hasError = true;
                listener.onReady("webview丢失", "204u", false);
            }
        }
        webView.setGtWebViewListener(new GT3GtWebView.GtWebViewListener() {
            @Override
            public void onError(String errorCode, Boolean isConnectError) {
                // Only the first web view error before gtReady is reported: clearing notifiable
                // drops repeats, and hasError keeps a later gtReady quiet; without a context a
                // fixed message is sent.
                if (!ready && notifiable) {
                    hasError = true;
                    notifiable = false;
                    if (listener != null) {
                        if (context != null) {
                            listener.onReady(context.getString(Gt3GeetestTestMsg.getOvertime()),
                                    errorCode, false);
                        } else {
                            listener.onReady("webview超时", errorCode, false);
                        }
                    }
                }
            }

            @Override
            public void onPageError() {
                if (listener != null) {
                    listener.onPageError();
                }
            }

            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    /**
     * 获取屏幕密度
     *
     * @return the density of getContext
     */
    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 计算webview尺寸
     *
     * @return webview宽度
     */
    public int getWebViewWidth() {
        // In landscape the height is the shorter side, so three quarters of it stands in for the
        // width. The result is four fifths of the width, raised to about 290 dp when smaller. For
        // example, 1080x1920 at density 3 gives 864 px = 288 dp, so it becomes (int)(3 × 289.5) =
        // 868; 1920x1080 at density 2 uses 810, giving 648 px = 324 dp, which is kept.
        int height = ScreenUtils.getScreenHeight(getContext());
        int width = ScreenUtils.getScreenWidth(getContext());

        float density = getDensity();
        if (height < width) {
            height = height * 3 / 4;
            width = height;
        }
        int contentSize = width << 2;
        contentSize /= 5;
        if ((int) (contentSize / density + 0.5f) < 290) {
            contentSize = (int) (density * 289.5f);
        }
        return contentSize;
    }

    /**
     * 计算webview高度
     *
     * @return webview高度
     */
    public int getWebViewHeight() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Fixed 500 dp in pixels, e.g. 1000 at density 2.
        return (int) (500.0f * density);
    }

    /**
     * After this, context is null, so show, dismiss, updateLayout and the page callbacks skip
     * their work.
     */
    public void release() {
        context = null;
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    public void updateLayout() {
        // The dialog is showing only after onCreate has called setContentView, so the web view's
        // layout params exist below.
        if (context == null || !isShowing()) {
            return;
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.width = contentSize;
            // Portrait: width is contentSize and height is widthRatio percent of it, e.g. ratio 50
            // and 868 gives 434; ratio 0 casts WRAP_CONTENT (-2) unchanged.
            layoutParams.height = (int) (widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                         : widthRatio / 100.0f * contentSize);
            webView.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = contentSize;
            // Landscape turns the shape around: height is contentSize and width is height divided
            // by the ratio, e.g. ratio 50 and 648 gives 1296.
            layoutParams.width = (int) (widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                        : contentSize / (widthRatio / 100.0f));
            webView.setLayoutParams(layoutParams);
        }
    }

    public void shake() {
        // Moves the web view sideways by up to 4 pixels each way in two full swings over 500 ms,
        // ending at offset 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(webView, "translationX", 0, 2, 4, 2, 0, -2, -4, -2, 0, 2, 4, 2,
                0, -2, -4, -2, 0);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void dismiss() {
        // The bridge is removed and the web view is detached and destroyed before the window
        // closes; super.dismiss is skipped once the context is released or the activity is
        // finishing.
        shown = false;
        if (webView != null) {

            webView.removeJavascriptInterface("JSInterface");
            ViewGroup vg = (ViewGroup) (webView.getParent());
            if (vg != null) {
                vg.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(webView);
        // 按屏幕方向设置webview尺寸
        ViewGroup.LayoutParams layoutParams;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = webView.getLayoutParams();
            layoutParams.width = contentSize;
            layoutParams.height = (int) (widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                         : widthRatio / 100.0f * contentSize);
        } else {
            layoutParams = webView.getLayoutParams();
            layoutParams.height = contentSize;
            layoutParams.width = (int) (widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                        : contentSize / (widthRatio / 100.0f));
        }
        webView.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        // shown is set even when the activity is finishing and the window is not shown.
        shown = true;
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    /**
     * Registered as "JSInterface" and called from the page's JavaScript on a background thread, so
     * each method posts its listener call to the activity's UI thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void gtCallBack(String successFlag, final String result, String message) {
            try {
                // A flag of "1" means success and any other number means failure; a non-numeric
                // flag is logged and nothing is reported, and message is not forwarded.
                final int isSuccess = Integer.parseInt(successFlag);
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess == 1) {
                                if (listener != null) {
                                    listener.onCallback(true, result);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onCallback(false, result);
                                }
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void gtReady() {
            // An earlier error blocks the ready report; ready is set before posting, so web view
            // errors after this point are ignored even if nothing is posted.
            if (!hasError) {
                ready = true;
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 初始化成功回调
                            if (listener != null) {
                                listener.onReady("", "", true);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void gt3Error(String msg) {
            // The dismiss is posted before the listener call below, so on the UI thread the dialog
            // closes first; the listener call is posted even while the activity is finishing.
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dismiss();
                        }
                    }
                });
            }

            try {
                // A message missing user_error or error_code throws JSONException, which is
                // logged, and no listener call is made, though the dismiss is already posted.
                JSONObject result = new JSONObject(msg);
                // Letters are stripped from the error code; code 21 also requests a retry. The
                // listener calls are posted to the UI thread.
                final String userError = result.getString("user_error");
                // For example, "e21" becomes "21".
                final String errorCode = result.getString("error_code").replaceAll("[a-zA-Z]", "");
                if (listener != null && context != null) {
                    hasError = true;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReady(userError, errorCode, false);
                            if ("21".equals(errorCode)) {
                                listener.onRetry();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void gtClose() {
            // onClose fires only if the dialog was showing, and only after dismiss has run.
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dismiss();

                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    }
                });
            }
        }

    }

}
