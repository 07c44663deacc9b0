/*
 * Runs a Geetest captcha and turns its outcome into a resolve or reject on a JiyanListener. init
 * saves the activity and listener and gets the utils instance; getOnePass registers the callbacks
 * and calls canWork. The success callback parses the api2 response: only a code equal to
 * ServerCode.SERVIER_SUCCED_STATUS resolves. Every other outcome rejects, including errors, parse
 * failures and a closed dialog. destory cancels pending tasks.
 */
package com.zenvotia.account;

import android.app.Activity;

import com.geetest.sdk.GT3GeetestListener;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.Gt3GeetestTestMsg;
import com.zenvotia.common.common.ServerCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 极验验证：GT3GeetestUtils走api1、gettype、get、ajax（要拼图时弹出验证窗）和api2，api2通过后服务端发送短信验证码。
 * api1、api2是账号服务的接口，api2回答账号服务的{code, message}
 */
public class JiYanModule {
    private static final String API1 = "https://api.mutual-aid.example/account/captcha/api1";
    private static final String API2 = "https://api.mutual-aid.example/account/captcha/api2";
    private GT3GeetestUtils gt3GeetestUtils;
    private Activity activity;
    private JiyanListener listener;

    public interface JiyanListener {
        void reject(String message);

        void resolve();
    }

    /**
     * Must be called before getOnePass; otherwise gt3GeetestUtils is null there.
     */
    public void init(Activity activity, JiyanListener listener) {
        this.activity = activity;
        this.listener = listener;
        gt3GeetestUtils = GT3GeetestUtils.getInstance(activity);
    }

    /**
     * options（cryptoMobile、bizType、clientType）作为api1的参数
     */
    public void getOnePass(final HashMap<String, String> options) {
        gt3GeetestUtils.getGeetest(API1, API2, null, new GT3GeetestListener() {
            @Override
            public Map<String, String> gt3CaptchaApi1() {
                // The caller's map is returned as is, so its keys become the api1 parameters.
                return options;
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                // The dialog is dismissed before the listener runs, whatever the outcome.
                gt3GeetestUtils.gt3Dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing code reads as -1 and so counts as a failure; the server message is
                    // used when present.
                    if (json.optInt("code", -1) == ServerCode.SERVIER_SUCCED_STATUS) {
                        listener.resolve();
                    } else {
                        listener.reject(json.optString("message", "安全验证失败"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is reported with the generic failure text.
                    listener.reject("安全验证失败");
                }
            }

            @Override
            public void gt3DialogOnError(String error) {
                listener.reject("安全验证失败(" + error + ")");
            }

            @Override
            public void gt3CloseDialog(int num) {
                // Closing the dialog counts as a rejection, with text taken from the SDK's string
                // resource.
                listener.reject(activity.getString(Gt3GeetestTestMsg.getClockgeet()));
            }
        });
        gt3GeetestUtils.canWork("", activity);
    }

    /**
     * Does nothing if init was never called.
     */
    public void destory() {
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.cancelAllTask();
            gt3GeetestUtils.cancelUtils();
        }
    }
}
