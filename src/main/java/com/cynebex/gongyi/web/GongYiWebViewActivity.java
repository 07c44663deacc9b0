/*
 * Shows a web page under a custom title bar with back and share buttons, and exposes an object
 * named JSBridge so page script can call jump and transmit. jump parses a JSON target and, for the
 * home or mine view, finishes this screen and posts a JumpEvent for MainActivity. transmit stores
 * the page's callback name, then starts sharing if the user is logged in or launches login
 * otherwise. onActivityResult finishes that flow: it starts sharing after a successful login, and
 * it calls the stored callback with "0" after a successful share or "2" after a cancelled one.
 * mIsShare is read in handleIntent and takes effect only when addTitlebar runs afterwards.
 */
package com.cynebex.gongyi.web;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.modular.launcher.LoginLauncher;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.utils.Utils;
import com.zenvotia.webview.view.SdWebViewActivity;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.events.JumpEvent;
import com.cynebex.gongyi.main.view.MainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 业务层
 *
 *
 */

@Route(path = "/webViewModule/act/start")
public class GongYiWebViewActivity extends SdWebViewActivity {

    private TextView mTvTitle;
    private ImageView mIvShare;
    /** false:隐藏分享按钮; true: 显示分享按钮;*/
    private boolean mIsShare = true;


    @Override protected final void initKeyboardClose() {
        super.initKeyboardClose();
        // The object is exposed to page script as the global JSBridge, and the bridge holds this
        // activity only weakly.
        webView.addJavascriptInterface(new GongYiWebViewBridge(this), "JSBridge");
    }

    /**
     * finish() does not return, so an empty share URL still fills the title after the toast is
     * shown.
     */
    private void addTitlebar() {
        final View titleView = LayoutInflater.from(this).inflate(R.layout.title_layout, null);
        addTitleBar(titleView, (int) getResources().getDimension(R.dimen.title_height));
        mTvTitle = titleView.findViewById(R.id.tv_title);
        ImageView mIvBack = titleView.findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvShare = titleView.findViewById(R.id.iv_share);
        mIvShare.setVisibility(mIsShare ? View.VISIBLE : View.GONE);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Every share link gets the channel parameters from addUrlParams appended to
                // mShareUrl.
                WXShareActivity.startActivity((Activity) v.getContext(),
                        appendUrlParams(mShareUrl, addUrlParams()), mTitle, mDesc, mImg,
                        infoNum);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goBackOrFinish();
            }
        });

        // The page is closed whenever the share URL is empty, even when the share button is
        // hidden.
        if (TextUtils.isEmpty(mShareUrl)) {
            SdToast.showNormal("链接地址不能为空");
            finish();
        }
        fillTitle(mTitle);
    }

    private void fillTitle(String title) {
        // A null or empty title is ignored, so the previous text stays.
        if(!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(String title) {
        fillTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, sharing starts only if a callback name was stored; a login
        // result without one does nothing. Other request and result pairs are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginLauncher.REQUEST_CODE_LOGIN) {
                if (!TextUtils.isEmpty(callbackFuncName)) {
                    WXShareActivity.startActivity(this,
                            appendUrlParams(mShareUrl, addUrlParams()), mTitle, mDesc, mImg,
                            infoNum);
                }
                return;
            } else if (requestCode == WXShareActivity.SHARE_REQUEST_CODE) {
                invokeJsCallback(callbackFuncName, "0");
                return;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == WXShareActivity.SHARE_REQUEST_CODE) {
                invokeJsCallback(callbackFuncName, "2");
                return;
            }
        }
    }

    @Override public String setUseAgent() {
        return "sample-app-android";
    }

    @Override public String[] addCookieDomain() {
        return new String[] {".charity.example"};
    }

    @Override public Map<String, String> addUrlParams() {
        // For example, a channel of "abc" gives channel=app_android_abc.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "app_android_" + Utils.getChannel());
        return params;
    }

    @Override protected final void initData() {
        super.initData();
        addTitlebar();
    }

    @Nullable @Override protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The share button stays shown when the extra is absent.
        mIsShare = getIntent().getBooleanExtra("key_web_view_isShare", true);
    }

    /**
     * The WebView calls these methods off the main thread, and they do nothing once the activity
     * has been collected.
     */
    public static class GongYiWebViewBridge extends SdWebViewActivity.WebViewBridge {

        GongYiWebViewBridge(GongYiWebViewActivity activity) {
            this.activityRef = new WeakReference<SdWebViewActivity>(activity);
        }

        @JavascriptInterface public void jump(String json) {
            if (activityRef != null) {
                SdWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    ((GongYiWebViewActivity) activity).jsJump(json);
                }
            }
        }

        @JavascriptInterface public void transmit(String json) {
            if (activityRef != null) {
                SdWebViewActivity activity = activityRef.get();
                if (activity != null) {
                    // When logged in, sharing starts at once. Otherwise login is launched for a
                    // result. In both cases the callback name is stored for onActivityResult.
                    if (TokenManager.getInstance().isLogin()) {
                        WXShareActivity.startActivity(activity,
                                activity.appendUrlParams(activity.mShareUrl, activity.addUrlParams()),
                                activity.mTitle, activity.mDesc, activity.mImg,
                                ((GongYiWebViewActivity) activity).infoNum);
                    } else {
                        LoginLauncher.launcherLogin(activity, Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    ((GongYiWebViewActivity) activity).callbackFuncName =
                            ((GongYiWebViewActivity) activity).jsTransmit(json);
                }
            }
        }
    }

    /**
     * parseJumpTarget fills the target only for action 0. Actions 1 and 2 leave both entries null,
     * so jsJump ignores them.
     */
    private static final int TYPE_JUMP_VIEW = 0;
    private static final int TYPE_JUMP_WEB = 1;
    private static final int TYPE_JUMP_KEY = 2;

    /**
     * For example, {"action":0,"target":{"key":"view","value":"home"}} parses to ["view","home"],
     * which finishes this screen and posts VIEW_HOME. Unknown keys or values do nothing.
     */
    private void jsJump(String json) {
        String[] targetArray = parseJumpTarget(json);
        if (targetArray == null || targetArray.length < 2) {
            return;
        } else if (TextUtils.equals(targetArray[0], "view")) {
            if (TextUtils.equals(targetArray[1], "home")) {
                finish();
                JumpEvent.post(MainActivity.VIEW_HOME);
            } else if (TextUtils.equals(targetArray[1], "mine")) {
                finish();
                JumpEvent.post(MainActivity.VIEW_MINE);
            }
        }
    }

    /**
     * This is written by the transmit bridge call and read in onActivityResult to call back into
     * the page.
     */
    protected String callbackFuncName;

    private String jsTransmit(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" when the key is absent.
            return jsonObject.optString("cbFuncName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String[] parseJumpTarget(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing action or target throws JSONException, and the method then returns null.
            int type = jsonObject.getInt("action");
            JSONObject targetObject = jsonObject.getJSONObject("target");
            String[] targetArray = new String[2];
            switch (type) {
                case TYPE_JUMP_VIEW:
                    targetArray[0] = targetObject.optString("key");
                    targetArray[1] = targetObject.optString("value");
                    break;
                case TYPE_JUMP_KEY:
                    break;
                case TYPE_JUMP_WEB:
                    break;
                default:
                    break;
            }
            return targetArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override public void onBackPressed() {
        // The hardware back key takes the same path as the title-bar back button.
        goBackOrFinish();
    }
}
