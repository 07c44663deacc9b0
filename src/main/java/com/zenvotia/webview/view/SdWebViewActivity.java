/*
 * Abstract base screen that hosts an SdWebView with a progress bar, loads the intent URL after
 * syncing token cookies, and handles login and share requests from page script. afterCreate loads
 * the key_web_view_url extra. When key_web_view_login is set and nobody is logged in, it goes to
 * the login screen instead. onActivityResult then reloads the page and reports the outcome to the
 * page function stored in loginCallbackName. Subclasses supply the user agent and cookie domains,
 * and may add URL parameters. webView is assigned in initData, and the loading and callback
 * methods depend on it.
 */
package com.zenvotia.webview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.modular.launcher.LoginLauncher;
import com.zenvotia.common.utils.CookieUtils;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.RegUtils;
import com.zenvotia.common.utils.StringUtils;
import com.zenvotia.report.base.BaseReportActivity;
import com.zenvotia.webview.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdWebViewActivity extends BaseReportActivity {
    public static final String KEY_JS_FUN_NAME = "cbFuncName";
    /**
     * Accepts only dotted identifier paths such as app.onLogin or cb_1. invokeJsCallback rejects
     * any other name before it is spliced into script text.
     */
    private static final Pattern JS_FUN_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * mShareUrl and mTitle start from the intent extras; parseShareConfig overwrites them, mDesc
     * and mImg with non-empty values from the page.
     */
    public String mShareUrl;
    public String mTitle;
    public String mDesc;
    public String mImg;
    protected String infoNum;

    private HProgressBarLoading scheduleProgressBar;
    protected SdWebView webView;

    /**
     * URL from the page's login request. After a successful login, onActivityResult loads it,
     * falling back to the intent URL when it is empty.
     */
    private String nextUrl;
    //接口回调名称
    protected String loginCallbackName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mShareUrl = getIntent().getStringExtra("key_web_view_url");
        mTitle = getIntent().getStringExtra("key_web_view_title");
    }


    @Override
    protected void initData() {
        super.initData();
        webView = findViewById(R.id.web_view);
        scheduleProgressBar = findViewById(R.id.schedule_progress);
        // SdWebChromeClient casts the WebView's context back to this activity to call
        // finishOperation and setTitle.
        webView.setWebChromeClient(new SdWebChromeClient(scheduleProgressBar));
        webView.setWebViewClient(new SdWebViewClient(webView, scheduleProgressBar));
        // setUseAgent is called twice; a null or empty result keeps the WebView's default user
        // agent.
        if (!TextUtils.isEmpty(setUseAgent())) {
            webView.getSettings().setUserAgentString(setUseAgent());
        }
        // Keeps the WebView from saving and restoring its own view state.
        webView.setSaveEnabled(false);
    }


    /**
     * 内部调用js的方法注册
     */
    public static class WebViewBridge {
        /**
         * Held weakly so the script-facing object does not keep a destroyed activity alive. Each
         * entry point does nothing when the reference is unset or cleared.
         */
        protected WeakReference<SdWebViewActivity> activityRef;

        /**
         * 跳转到登录页
         *
         * @param params 拥有字段 url 成功后的跳转页，cbFuncName 返回的js回调方法
         */
        @JavascriptInterface
        public void login(final String params) {
            if (activityRef != null) {
                final SdWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    // 页面在JavaBridge线程调用，WebView只接受UI线程的调用
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The returned callback name is stored so onActivityResult can report
                            // the later login outcome to the same page function.
                            activity.loginCallbackName = activity.handleLoginRequest(params);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void setShareConfig(String params) {
            if (activityRef != null) {
                SdWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    // Runs directly on the JavaBridge thread, because it only writes fields and
                    // never touches the WebView.
                    activity.parseShareConfig(params);
                }
            }
        }

    }

    public abstract String setUseAgent();

    /**
     * 调用方主动调取登录
     *
     * @param params
     * @return 回调参数
     */
    protected final String handleLoginRequest(String params) {
        // Stays empty when params is not valid JSON, so no callback is invoked. In that case
        // nextUrl keeps its previous value.
        String callback = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            nextUrl = jsonObject.optString("url");
            callback = jsonObject.optString(KEY_JS_FUN_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When already logged in, the page is reloaded at once and told 0. Otherwise the outcome
        // is reported later from onActivityResult, using the returned name.
        if (TokenManager.getInstance().isLogin()) {
            cookieAndLoad(nextUrl);
            invokeJsCallback(callback, "0");
        } else {
            LoginLauncher.launcherLogin((Activity) getContext(), Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return callback;
    }

    /**
     * 解析h5传过来的分享配置参数
     *
     * @param params Json String
     */
    protected final void parseShareConfig(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String desc = jsonObject.optString("desc");
            String title = jsonObject.optString("title");
            String imgUrl = jsonObject.optString("imgUrl");
            String link = jsonObject.optString("link");
            String infoNumTemp = jsonObject.optString("infoNum");
            // Each field is replaced only by a non-empty value, so a partial config keeps earlier
            // values, and invalid JSON changes nothing.
            if (!TextUtils.isEmpty(desc)) {
                mDesc = desc;
            }
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                mImg = imgUrl;
            }
            if (!TextUtils.isEmpty(link)) {
                mShareUrl = link;
            }
            if (!TextUtils.isEmpty(infoNumTemp)) {
                infoNum = infoNumTemp;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param jsFunName 方法名称
     * @param result    新的参数
     */
    protected final void invokeJsCallback(String jsFunName, String result) {
        // Example: name app.onLogin with result 0 evaluates window.app.onLogin &&
        // window.app.onLogin(0). The guard turns a missing function into a no-op. result is
        // inserted as raw script text, so callers pass literals.
        if (!TextUtils.isEmpty(jsFunName) && JS_FUN_NAME_PATTERN.matcher(jsFunName).matches()) {
            webView.evaluateJavascript("javascript: window." + jsFunName + " && window." + jsFunName + "(" + result + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected final void preInit() {
        super.preInit();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected final void afterCreate() {
        super.afterCreate();
        //第一次访问网址
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key_web_view_url"))) {
            // With key_web_view_login set and no user logged in, nothing loads here. The intent
            // URL is loaded from onActivityResult after a successful login.
            if (getIntent().getBooleanExtra("key_web_view_login", false)) {
                if (TokenManager.getInstance().isLogin()) {
                    cookieAndLoad(getIntent().getStringExtra("key_web_view_url"));
                } else {
                    LoginLauncher.launcherLogin(this, Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                cookieAndLoad(getIntent().getStringExtra("key_web_view_url"));
            }
        }
    }



    /**
     * Cookies are synced first so the first request carries the token cookies. Only this path adds
     * addUrlParams; the reload in onActivityResult loads the bare URL.
     */
    private void cookieAndLoad(String url) {
        //同步cookie
        CookieUtils.syncWebCookie(setCookieMap());
        //加载url
        loadUrl(appendUrlParams(url, addUrlParams()));
    }

    /**
     * Empty hook that SdWebChromeClient calls with each received page title; overriding it is how
     * a subclass shows titles.
     */
    protected void setTitle(String title) {
    }


    /**
     * 加载url（设置个入口）
     *
     * @param url
     */
    private void loadUrl(String url) {
        // A null or empty URL is logged and never handed to the WebView.
        if (TextUtils.isEmpty(url)) {
            LogUtils.error(simpleName, "链接不能为空");
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * The default adds no parameters, so appendUrlParams returns the URL unchanged.
     */
    public Map<String, String> addUrlParams() {
        return null;
    }

    public abstract String[] addCookieDomain();

    private static Map<String, String> addCookieMap() {
        return null;
    }

    /**
     * Every domain from addCookieDomain maps to one shared map holding token, refreshToken and the
     * current epoch milliseconds. A null array from addCookieDomain would throw in the loop.
     */
    public Map<String, Map<String, String>> setCookieMap() {
        Map<String, String> cookieMap1 = new HashMap<>();
        cookieMap1.put("token", TokenManager.getInstance().getToken());
        cookieMap1.put("refreshToken", TokenManager.getInstance().getRefreshToken());
        cookieMap1.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        Map<String, Map<String, String>> map = new HashMap<>();
        String[] strings = addCookieDomain();
        //遍历域名
        for (String s : strings) {
            map.put(s, cookieMap1);
        }
        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求码 1 为登录返回
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginLauncher.REQUEST_CODE_LOGIN) {

                // An empty nextUrl means the login was forced at launch rather than requested by
                // the page, so the intent URL is reloaded.
                String urlTemp = TextUtils.isEmpty(nextUrl) ? getIntent().getStringExtra("key_web_view_url") : nextUrl;
                //同步cookie
                CookieUtils.syncWebCookie(setCookieMap());
                //加载url
                loadUrl(urlTemp);
                // Codes sent to the page are 0 for success, 2 for cancelled and 1 for failed
                // login. An empty callback name skips the call.
                invokeJsCallback(loginCallbackName, "0");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == LoginLauncher.REQUEST_CODE_LOGIN) {
                invokeJsCallback(loginCallbackName, "2");
                // A cancelled forced login closes the screen, since afterCreate loaded nothing in
                // that case.
                if (getIntent().getBooleanExtra("key_web_view_login", false)) {
                    finish();
                }
            }
        } else if (resultCode == Constant.ACTIVITY_RESULT_LOGIN_FAILED) {
            if (requestCode == LoginLauncher.REQUEST_CODE_LOGIN) {
                invokeJsCallback(loginCallbackName, "1");
            }
        }
    }

    /**
     * 添加自定义的头部标题
     *
     * @param view
     * @param height
     */
    public void addTitleBar(View view, int height) {
        FrameLayout frameLayout = this.findViewById(R.id.titlebar_container);
        frameLayout.addView(view);
        // Sets full width and the given height in pixels; the params are RelativeLayout ones,
        // matching the container's parent layout.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height));
    }

    public void finishOperation() {
        // Can run twice per load: once at progress 100 and again when the tail animation ends.
        // Each run jumps the bar to 100 and starts a fade.
        scheduleProgressBar.setNormalProgress(100);
        hideProgressWithAnim();
    }

    private AnimationSet getDismissAnim(Context context) {
        AnimationSet mAnimationSet = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // A one-second fade from opaque to transparent. The bar becomes INVISIBLE only when the
        // fade ends, which is the state SdWebChromeClient checks before showing it again.
        alphaAnimation.setDuration(1000);
        mAnimationSet.addAnimation(alphaAnimation);
        return mAnimationSet;
    }

    private void hideProgressWithAnim() {
        AnimationSet animation = getDismissAnim(SdWebViewActivity.this);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scheduleProgressBar.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interface name matches SdWebView.BRIDGE_NAME. Web cookies are cleared and the
        // WebView is removed from the content view before destroy() is called.
        webView.removeJavascriptInterface(SdWebView.BRIDGE_NAME);
        CookieUtils.destroyWebCookie();
        ((ViewGroup) this.findViewById(android.R.id.content)).removeView(webView);
        webView.destroy();
    }


    /**
     * 返回上一页或者关闭页面
     */
    protected final void goBackOrFinish() {
        // Walks back through the WebView history first, so the screen closes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }


    /**
     * 拼接url，通用流程
     *
     * @param originUrl 原URL
     * @param paramMap  需要拼接的参数
     * @return 拼接后的URL
     */
    public String appendUrlParams(String originUrl, Map<String, String> paramMap) {
        // Example: x?channel=web with {channel=app, v=2} swaps the channel value to app, then adds
        // v through getLegalityStr; a map holding only channel adds nothing more. contains matches
        // channel anywhere in the URL, including the path. A null or empty map returns originUrl
        // as given.
        String legalityStr = originUrl;
        if (paramMap != null && !paramMap.isEmpty()) {
            if (originUrl.contains("channel")) {
                // channel is replaced in place; the other params are appended.
                Map<String, String> otherParams = new HashMap<>(paramMap);
                String url = RegUtils.replaceParamVal(originUrl, "channel", otherParams.remove("channel"));
                return otherParams.isEmpty() ? url : StringUtils.getLegalityStr(url, otherParams);
            } else {
                legalityStr = StringUtils.getLegalityStr(originUrl, paramMap);
            }
        }
        return legalityStr;
    }
}
