/*
 * Shows a captcha inside a Dialog: onCreate puts up a waiting screen, configure builds a query
 * string from a CaptchaConfig and loads the page into a GT3GtWebView, and the page's gtReady call
 * through JsBridge swaps the content to the sized web view. Web view events and page calls are
 * passed on to a CaptchaListener. Errors swap in an error screen through OvertimeRunnable, and
 * showSuccess swaps in a success animation that closes the dialog when it ends. Call setLanguage
 * before show and configure, since onCreate and the query read it. The finished, ready and
 * awaitingResult flags are shared by the web view listener, the bridge and show so that late
 * events are dropped.
 */
package com.geetest.sdk.Bind;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.sdk.GT3GtWebView;
import com.geetest.sdk.Gt3GeetestTestMsg;
import com.geetest.sdk.R;
import com.geetest.sdk.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaDialog extends Dialog {
    Context context;
    private String captchaId;
    private String challenge;

    private String apiServer;
    private String extraParam;
    private String staticServers;
    private String type;
    private String mode = "embed";

    private String language = "zh-cn";
    private Boolean legacyFlag = false;

    /**
     * Pixel width from computeWebWidth, set on each load; gtReady and adjustLayout use it as the
     * width in portrait and as the height in landscape.
     */
    private int webWidth;
    private int webHeight;

    private String queryString;

    private RelativeLayout waitLayout;
    private View waitView;
    private RelativeLayout successLayout;
    private View successView;
    RelativeLayout overtimeLayout;
    View overtimeView;
    private GT3GifView gifView;
    private GT3GtWebView webView;

    TextView errorCodeView;
    TextView overtimeMessageView;

    /**
     * Alias of this dialog, checked by the bridge and the dismiss runnables before they close it.
     */
    Dialog dialog = this;
    public Boolean shown = false;
    /**
     * Set when the web view reports an error before the page is ready; while set, show does
     * nothing and gtReady is ignored. dismiss and hide clear it.
     */
    boolean finished = false;
    /**
     * Set by gtReady; once set, web view errors are ignored.
     */
    boolean ready = false;
    /**
     * Cleared by the first handled web view error, so only one error is reported per load.
     */
    boolean awaitingResult = true;

    CaptchaListener listener;
    /**
     * Height of the web view as a percent of its width; 0 wraps the content instead.
     */
    private int widthPercent;

    public CaptchaDialog(Context context) {
        super(context);
        this.context = context;
        GT3Log.show("Timessss", "进了webview");
    }

    /**
     * Builds the page URL and a new web view for it, then wires in the bridge and a listener;
     * called only from configure. Resets finished and awaitingResult so the new load can report an
     * error again.
     */
    private void loadCaptcha(int timeout, String cookie) {
        GT3Log.show("Timessss", "进了webview");
        finished = false;
        awaitingResult = true;
        // type is used twice, as the key of extraParam and as the value of type; width is fixed at
        // 100%.
        queryString = "?&gt=" + captchaId + "&challenge=" + challenge + "&lang=" +
                language + "&title=&" + type + "=" + extraParam +
                "&type=" + type +
                "&api_server=" + apiServer + "&static_servers=" + staticServers +
                "&width=" + "100%" + "&timoout=" + timeout;

        // Sizes are worked out once per load and reused by gtReady and adjustLayout.
        webWidth = computeWebWidth();
        webHeight = computeWebHeight();

        String apiHTML = "https://static.geetest.com/static/appweb/app3-index.html" + queryString;
        GT3Log.show("GtDialog", "url: " + apiHTML);

        // With no context, as after release, nothing is loaded and no listener hears of it.
        if (context != null) {
            try {
                GT3Log.show("GtDialog", "cookie: " + (cookie != null ? "***" : null));
                webView = new GT3GtWebView(context);
                webView.initWebView();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(layoutParams);
                webView.loadUrl(apiHTML);
                webView.buildLayer();
                // The page calls back under the name JSInterface; dismiss removes this name again.
                webView.addJavascriptInterface(new JsBridge(), "JSInterface");
                webView.setTimeout(timeout);
                webView.setGtWebViewListener(new GT3GtWebView.GtWebViewListener() {
                    @Override
                    public void onReady() {
                        if (listener != null) {
                            listener.onWebReady();
                        }
                    }

                    @Override
                    public void onError(String rspCode, Boolean retry) {
                        // Only the first error before gtReady counts; setting finished makes later
                        // show calls do nothing, so the dialog does not open on a failed page.
                        if (!ready && awaitingResult) {
                            String errorCode = rspCode;

                            finished = true;
                            awaitingResult = false;

                            // Fallback text, kept only when context is null, and showError does
                            // nothing in that case too.
                            String title = "webview超时";

                            try {
                                if (context != null) {
                                    title = context.getString(Gt3GeetestTestMsg.getOvertime());
                                }
                                showError(title, errorCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (listener != null) {
                                // retry is passed on to the listener's second argument exactly as
                                // the web view gave it.
                                listener.onStatus(errorCode, retry);
                            }
                        }
                    }

                    @Override
                    public void onTimeout() {
                        if (listener != null) {
                            listener.onTimeout();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building the web view is reported as code 204u with no
                // retry, but only when a listener is set; without one it is dropped.
                if (listener != null) {
                    GT3Log.show("Timessss", "webview加载出错 204u");

                    String title = "webview丢失";
                    try {
                        if (context != null) {
                            title = context.getString(Gt3GeetestTestMsg.getOvertime());
                        }
                        showError(title, "204u");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    listener.onStatus("204u", false);
                }
            }
        }
    }

    /**
     * Pixels per dp of the dialog's context, e.g. 3.0 where 1 dp is 3 px.
     */
    private float getDensity() {
        Context context = getContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Takes the screen's short side in landscape, or three quarters of the width in portrait, then
     * four fifths of that, with a floor of 289.5 dp. For 1080x1920 px at density 3 in portrait:
     * 810, then 648 px, which is 216 dp, below 290, so 868 px is used. In landscape at 1920x1080:
     * 1080, then 864 px, which is 288 dp, so it is again raised to 868.
     */
    private int computeWebWidth() {
        int sw0 = ScreenUtils.getScreenWidth(getContext());
        int sh0 = ScreenUtils.getScreenHeight(getContext());

        float density = getDensity();
        float minWidthDp = 289.5f;

        int minSW = sw0;
        if (sw0 >= sh0) {
            minSW = sh0;
        } else { // portrait
            minSW = sw0 * 3 / 4;
        }
        // Shifting left by 2 multiplies by 4, so this is four fifths in integer math.
        int computedWidth = (minSW << 2) / 5;
        // Rounded to the nearest dp for the check only; the pixel value is what gets returned.
        int dp = (int) (computedWidth / density + 0.5f);
        if (dp < 290) {
            computedWidth = (int) (minWidthDp * density);
        }

        return computedWidth;
    }

    /**
     * 500 dp in pixels, e.g. 1500 at density 3.
     */
    private int computeWebHeight() {
        float density = getDensity();

        int height = 500;
        return (int) (height * density);
    }

    /**
     * Resizes the web view for the current orientation by the same rules gtReady uses, so change
     * both together. Does nothing unless the dialog is showing and context is still set. In
     * portrait, webWidth 868 with widthPercent 50 gives 868x434; in landscape the height is 868
     * and the width 1736.
     */
    public void adjustLayout() {
        if (context != null && isShowing()) {
            // 竖屏的时候
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.width = webWidth;

                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (widthPercent != 0) {
                    height = (int) (widthPercent / 100f * webWidth);
                }
                layoutParams.height = height;
                webView.setLayoutParams(layoutParams);
            }
            // 横屏的时候
            else {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // In landscape, webWidth is used as the height and the width is stretched by
                // 100/widthPercent; a widthPercent of 0 wraps the width, as it wraps the height in
                // portrait.
                int width = widthPercent == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (webWidth / (widthPercent / 100f));
                layoutParams.height = webWidth;
                layoutParams.width = width;
                webView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Copies the config into fields and starts loading at once, so the language must already be
     * set. timeout goes into both the query and the web view; cookie is only logged, masked.
     */
    public void configure(CaptchaConfig config, int timeout, String cookie) {
        this.captchaId = config.getGt();
        this.challenge = config.getChallenge();
        // An empty api server falls back to a default host.
        this.apiServer = config.getApiServer().equals("") || config.getApiServer().length() == 0 ? "api.geetest.com" : config.getApiServer();
        // Square brackets are stripped, so a list string such as [a, b] is sent as a, b.
        this.staticServers = config.getStaticServers().replace("[", "").replace("]", "");

        this.type = config.getType();
        this.extraParam = config.getExtraParam();
        this.widthPercent = config.getWidthPercent();

        loadCaptcha(timeout, cookie);
    }

    /**
     * Read by loadCaptcha, onCreate and showSuccess, so set it before configure and the first
     * show.
     */
    public void setLanguage(String lang) {
        language = lang;
    }

    /**
     * Context must be an Activity. The error screen is built on its UI thread, so this may be
     * called from the bridge's thread. Nothing happens when context is null or the activity is
     * finishing.
     */
    public void showError(String message, String errorCode) {
        if (context != null && !((Activity) context).isFinishing()) {
            Runnable runnable = new OvertimeRunnable(this, errorCode, message);
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    /**
     * Swaps in the success layout. When the animation ends, ViewCloseListener closes the dialog
     * and calls onSuccessAnimationEnd.
     */
    public void showSuccess() {
        setContentView(R.layout.gt3_success_progressdialog);

        successView = findViewById(R.id.gt3_success_view2);
        successLayout = (RelativeLayout) findViewById(R.id.gt3_success_lll);

        if ("en".equals(language)) {
            TextView titleView = (TextView) findViewById(R.id.gt3_success_tv1);
            TextView supportView = (TextView) findViewById(R.id.gt3_success_tvvv);

            titleView.setText("Success");
            supportView.setText("Geetest provides technical support");
        }

        // When ConnectivityChecker.check returns false, the layout and view are made invisible but
        // still take up their space; onCreate does the same.
        int visibility = View.VISIBLE;
        ConnectivityChecker connectivityChecker = new ConnectivityChecker();
        if (!connectivityChecker.check()) {
            visibility = View.INVISIBLE;
        }
        successLayout.setVisibility(visibility);
        successView.setVisibility(visibility);

        GT3View gt3View = (GT3View) findViewById(R.id.gt3_success_iv);
        gt3View.startSuccessAnimation();
        gt3View.setGtListener(new ViewCloseListener(this));

    }

    /**
     * Moves the web view sideways by up to 4 px each way, over two cycles in 500 ms, and ends at 0
     * so it returns to its place.
     */
    public void shake() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(webView, "translationX",
                0, 2, 4, 2, 0, -2, -4, -2,
                0, 2, 4, 2, 0, -2, -4, -2,
                0);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Clearing context turns showError, a later load, the bridge's UI work and the window close in
     * dismiss into no-ops; the web view is then destroyed.
     */
    public void release() {
        context = null;

        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void dismiss() {
        shown = false;
        finished = false;
        ready = false;

        if (webView != null) {
            webView.removeJavascriptInterface("JSInterface");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void hide() {
        shown = false;
        finished = false;
        ready = false;
        super.hide();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gt3_wait_progressdialog);

        waitLayout = (RelativeLayout) findViewById(R.id.gt3_wait_ll);

        gifView = (GT3GifView) findViewById(R.id.gt3_wait_iv);
        gifView.initGifView();
        GifResourceProvider resourceProvider = new GifResourceProvider();
        gifView.setGifResource(resourceProvider.getGifResource());

        TextView titleView = (TextView) findViewById(R.id.gt3_wait_tv2);
        TextView supportView = (TextView) findViewById(R.id.gt3_wait_tvvv);

        // The English texts replace the layout's defaults only if the language is already en at
        // this point.
        if ("en".equals(language)) {
            titleView.setText("Intelligent Verification");
            supportView.setText("Geetest provides technical support");
        }

        waitView = findViewById(R.id.gt3_wait_view1);

        int visibility = View.VISIBLE;
        ConnectivityChecker connectivityChecker = new ConnectivityChecker();
        if (!connectivityChecker.check()) {
            visibility = View.INVISIBLE;
        }
        waitLayout.setVisibility(visibility);
        waitView.setVisibility(visibility);
    }

    public void setGtListener(CaptchaListener l) {
        this.listener = l;
    }

    @Override
    public void show() {
        if (finished) {
            return;
        }
        shown = true;
        super.show();
    }

    /**
     * Events as sent here: onStatus carries an error code with a retry flag, or an empty code with
     * true once the page is ready. onResult carries the page's verdict, and onOvertime follows the
     * error screen only for code 21. onTimeout and onWebReady come from the web view, onClose from
     * the page, and onSuccessAnimationEnd from the success screen.
     */
    public interface CaptchaListener {
        void onSuccessAnimationEnd();

        void onStatus(String status, Boolean isServiceStatus);

        void onResult(boolean result, String msg);

        void onOvertime();

        void onTimeout();

        void onWebReady();

        void onClose();
    }

    /**
     * Methods called by the page's JavaScript under the name JSInterface. They run on a WebView
     * background thread, so view changes are posted with runOnUiThread.
     */
    private class JsBridge {
        /**
         * Reads error_code and user_error from the page's JSON, shows the error screen and reports
         * the code with no retry. Letters are stripped from the code, so net21 becomes 21.
         * Malformed JSON reports nothing, but JSON that lacks user_error still reaches the
         * listener.
         */
        @JavascriptInterface
        public void gt3Error(String json) {
            // 网页报错
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);

                String errorCode = jsonObject.getString("error_code")
                        .replaceAll("[a-zA-Z]", "");
                String message = jsonObject.getString("user_error");

                showError(message, errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 回调错误
            if (listener != null && jsonObject != null) {
                try {
                    String errorCode = jsonObject.getString("error_code").replaceAll("[a-zA-Z]", "");
                    listener.onStatus(errorCode, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A status of 1 means pass and any other number means fail; the page's result string is
         * forwarded on the UI thread. A non-numeric status is dropped.
         */
        @JavascriptInterface
        public void gtCallBack(String status, String result, String msg) {
            try {
                final int resultStatus = Integer.parseInt(status);
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (resultStatus == 1) {
                                    listener.onResult(true, result);
                                } else {
                                    listener.onResult(false, result);
                                }
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * The dismissal is posted to the UI thread, but onClose is called at once on the bridge
         * thread, so it may run before the dialog has closed.
         */
        @JavascriptInterface
        public void gtClose() {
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
            if (listener != null) {
                listener.onClose();
            }
        }

        /**
         * Ignored after a load error. Setting ready makes later web view errors be ignored.
         */
        @JavascriptInterface
        public void gtReady() {
            if (finished) {
                return;
            }
            ready = true;

            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing web view is replaced by a new blank one with wrap sizes.
                        if (webView == null) {
                            webView = new GT3GtWebView(context);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            webView.setLayoutParams(layoutParams);
                        }

                        // Replaces the waiting screen with the page, then sizes it by the same
                        // rules as adjustLayout.
                        setContentView(webView);

                        // 竖屏的时候
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                            layoutParams.width = webWidth;

                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            if (widthPercent != 0) {
                                height = (int) (widthPercent / 100f * webWidth);
                            }
                            layoutParams.height = height;
                            webView.setLayoutParams(layoutParams);
                        }
                        // 横屏的时候
                        else {
                            int width = widthPercent == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                    : (int) (webWidth / (widthPercent / 100f));
                            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                            layoutParams.height = webWidth;
                            layoutParams.width = width;
                            webView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }

            if (listener != null) {
                // An empty status with true tells the listener that the page is ready.
                listener.onStatus("", true);
            }
        }
    }
}
