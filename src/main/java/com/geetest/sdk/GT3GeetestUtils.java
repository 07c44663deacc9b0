/*
 * Runs one captcha session on Android. A shared instance holds the session state and chains
 * AsyncTasks, where each task's onPostExecute starts the next one: first check, type query, php
 * query, then an ajax query that gives a direct result, an error, or a GtDialog for the user to
 * solve. Results go to a static GT3GeetestListener and to an optional GT3ButtonListener, and the
 * validation fields are posted back through captcha.submitPostData unless the listener asks for
 * custom handling. getGeetest must run before canWork or startDownTime, because the tasks use the
 * captcha object it creates. The noerror flag is shared by every stage: a failure or cancelAllTask
 * clears it, which stops later stages, and errorReported is checked before several error reports.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.geetest.sdk.Bind.BindManager;
import com.geetest.sdk.Bind.GT3Geetest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session fields are instance fields, but gtListener and dialog are static, so every instance
 * reaches the same listener and the same dialog.
 */
public class GT3GeetestUtils {
    /**
     * Created lazily by getInstance and then returned on every later call, so the context passed
     * on later calls does not replace the one stored on the first call.
     */
    private static GT3GeetestUtils instance;

    /**
     * Copied from captcha after the first check succeeds and handed to GtDialog.
     */
    private String gt;
    /**
     * Challenge from the first check, used by the dialog, by ValidateSubmitTask and by the
     * fallback result when the check reports no success.
     */
    private String challenge;
    /**
     * Created by getGeetest; every task calls into it, so it must exist before any task starts.
     */
    private GT3Geetest captcha;
    /**
     * Read by DownTimeSubmitTask on its worker thread, so each path assigns it before it executes
     * that task.
     */
    private String downTimeChallenge;
    /**
     * Set only on the ajax "success" path and read later by ValidateSubmitTask to build the
     * submitted fields.
     */
    private String validate;
    /**
     * The ajax stage's verdict: "success" needs no dialog, "forbidden" is error 200, and a value
     * found inside slide opens the dialog and also picks the aspectRatios entry.
     */
    private String result;
    /**
     * Compared with String.contains, so a result matches when it is any substring of this text;
     * for example, slide "a,b" contains result "b".
     */
    private String slide;
    //  获取语言
    private String lang;
    //  获取超时时间
    private int timeout = 15000;
    //  取消任务的状态
    boolean noerror = true;
    //  错误码
    String error;
    /**
     * Holds only the digits of the code given to the captcha error listener, because getGeetest
     * strips all ASCII letters; for example "ab12" becomes "12".
     */
    String errorcode;
    //  api_server
    private String api_server;
    //  静态资源
    private String static_servers;
    //  自定义api1内容
    JSONObject apiJson;
    //  是否自定义api1
    private boolean isonto = false;
    //  点击按钮的监听
    GT3ButtonListener gt3ButtonListener;
    //  验证码弹窗
    private static GtDialog dialog;
    //  是否已回调错误
    boolean errorReported = false;
    //  aspect_radio 配置
    private Map<String, Integer> aspectRatios = new HashMap<>();
    // 是否允许点击外部取消弹窗
    private boolean isTouch = true;
    // ctx
    Context activityContext;
    // 验证结果监听
    static GT3GeetestListener gtListener;
    // ajax请求参数
    private String title, light;
    /**
     * Application context, used for SharedPreferences, device info and the lifecycle watcher; UI
     * work and resource strings go through activityContext instead.
     */
    private Context context;

    public GT3GeetestUtils(Context context) {
        super();
        // Only the application context is kept, so an Activity passed here is not stored in this
        // field.
        this.context = context.getApplicationContext();
    }

    public static synchronized GT3GeetestUtils getInstance(Context context) {
        // The outer null check skips the lock once the instance exists, and the inner check stops
        // two threads from each creating one.
        if (instance == null) {
            synchronized (GT3GeetestUtils.class) {
                if (instance == null) {
                    instance = new GT3GeetestUtils(context);
                }
            }
        }
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(ActivityWatcher.getInstance());
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityWatcher.getInstance());
        ActivityWatcher.getInstance().start();
        // Every getInstance call binds again; removeCallback is the matching unbind.
        BindManager.getInstance(context.getApplicationContext()).bind();

        SharedPreferences mydata = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
        // The "unknown" default marks a missing key, so a random UUID is generated on the first
        // run only and then stays the same; apply writes it in the background.
        if ("unknown".equals(mydata.getString("uuid", "unknown"))) {
            mydata.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }

        return instance;
    }

    /*
     *  开始
     */
    public void startDownTime() {
        // Skips the dialog entirely: StartDownTimeTask runs the first check and then builds a
        // result locally from the challenge.
        new StartDownTimeTask().execute();
    }

    /*
     *    提供 api1 json格式数据接口
     */
    public void setISonto(JSONObject apiJson) {
        // Only stores the JSON; the isonto flag that makes CheckServerTask use it is set
        // separately by getISonto.
        this.apiJson = apiJson;
    }

    /*
     *    配置 语言 超时时间 监听
     */
    public void getGeetest(String captchaId, String challenge, String lang, GT3GeetestListener gtListener) {
        // Static, so it stays until cancelUtils clears it or getGeetest replaces it.
        GT3GeetestUtils.gtListener = gtListener;
        // cancelAllTask leaves noerror false; canWork sets it back to true, which is another
        // reason the call order is getGeetest and then canWork.
        cancelAllTask();
        if (lang == null) {
            // The "zh" fallback is used only when the default locale reports a null language.
            if (Locale.getDefault().getLanguage() == null) {
                this.lang = "zh";
            } else {
                this.lang = Locale.getDefault().getLanguage();
            }
        } else {
            this.lang = lang;
        }
        captcha = new GT3Geetest(captchaId, challenge, this.lang);
        // This 5000 ms timeout applies to the captcha client's requests; the 15000 ms default in
        // timeout goes only to the dialog.
        captcha.setTimeout(5000);

//      工作开始
        if (gt3ButtonListener != null) {
            gt3ButtonListener.onWorkStart();
        }
        captcha.setGeetestListener(new GT3Geetest.ErrorListener() {
            @Override
            public void onError(String error, String errorCode) {
                // Clearing noerror here makes any stage that completes later take its error branch
                // instead of starting the next stage.
                noerror = false;
                GT3GeetestUtils.this.error = error;
                GT3GeetestUtils.this.errorcode = errorCode.replaceAll("[a-zA-Z]", "");
                // The cast requires activityContext to be an Activity; the callbacks run on its UI
                // thread only while it is not finishing, and otherwise the dialog is dismissed and
                // nothing is reported.
                if (activityContext != null && !((Activity) activityContext).isFinishing()) {
                    ((Activity) activityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // errorReported is set here so the button listener gets this error
                            // once, while gtListener is told on every call.
                            if (gt3ButtonListener != null && !errorReported) {
                                errorReported = true;
                                gt3ButtonListener.onError(GT3GeetestUtils.this.error, GT3GeetestUtils.this.errorcode);
                            }
                            if (GT3GeetestUtils.gtListener != null) {
                                GT3GeetestUtils.gtListener.gt3DialogOnError(GT3GeetestUtils.this.errorcode);
                            }
                        }
                    });
                } else {
                    gt3Dismiss();
                }
            }
        });
    }

    /*
     *  测试
     */
    public void canWork(String title, Context activityContext) {
        // Light info is read before removeCallback stops the watcher that supplies it.
        light = ActivityWatcher.getInstance().getLightInfo();
        this.removeCallback();
        if (gtListener != null) {
            gtListener.gtOnClick(true);
        }
        this.activityContext = activityContext;
        // Per-attempt state is reset so the errors and cancelAllTask state of an earlier attempt
        // do not block this one.
        noerror = true;
        errorReported = false;
        this.title = title;
        if (gt3ButtonListener != null) {
            gt3ButtonListener.onStart();
        }
        // In custom first-check mode no task starts here; the chain waits for gtSetApi1Json.
        if (!isonto) {
            checkTask = new CheckServerTask();
            checkTask.execute();
        }
        // onWorkEnd fires as soon as the task is queued, not when the network work finishes.
        if (gt3ButtonListener != null) {
            gt3ButtonListener.onWorkEnd();
        }
    }

    public void removeCallback(){
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(ActivityWatcher.getInstance());
        ActivityWatcher.getInstance().stop();
        BindManager.getInstance(context.getApplicationContext()).unbind();
    }

    /*
     *    获取api1
     */
    private CheckServerTask checkTask;

    /*
     *    判断类型
     */
    TypeServerTask typeTask;

    /*
     *    判断php
     */
    PhpServerTask phpTask;

    /*
     *    判断ajax
     */
    AjaxServerTask ajaxTask;

    /*
     *    验证二次进行（网站主自定义验证）
     */
    SecondValidateTask secondTask;

    /*
     *    验证验证码
     */
    ValidateSubmitTask validateTask;

    /*
     *    防DownTime攻击二次验证
     */
    DownTimeSubmitTask submitTask;

    /*
     *    DownTime攻击
     */
    private class StartDownTimeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Builds "?k=v&" for each listener parameter and keeps the trailing "&"; for example
            // {a=1,b=2} gives "?a=1&b=2&" (pair order follows the map), and no parameters give
            // just "?".
            String api1Query = "?";
            if (gtListener != null) {
                Map params1 = gtListener.gt3CaptchaApi1();
                if (params1 != null) {
                    String question = "?";
                    for (String key : (Set<String>) params1.keySet()) {
                        question += key + "=" + params1.get(key) + "&";
                    }
                    api1Query = question;
                }
            }
            if (isonto) {
                // With isonto set, the query string is ignored and the stored apiJson is sent
                // instead.
                return captcha.check2Server(apiJson);
            }
            return captcha.check2Server(api1Query);
        }

        /**
         * The check response is ignored; the result is built only from the challenge that captcha
         * now holds.
         */
        @Override
        protected void onPostExecute(Object execute) {
            //  二次验证
            Map<String, String> mValidate = new HashMap<>();
            // Stored in the field because DownTimeSubmitTask reads the challenge from here on its
            // own thread.
            downTimeChallenge = captcha.getChallenge();
            // The validate value is the lowercase hex MD5 of the challenge, and seccode adds the
            // fixed "|jordan" suffix to it.
            String originalValidate = md5(downTimeChallenge);
            mValidate.put("geetest_challenge", downTimeChallenge);
            mValidate.put("geetest_validate", originalValidate);
            mValidate.put("geetest_seccode", originalValidate + "|jordan");
            if (gtListener != null) {
                // In custom mode the listener gets the JSON and submits it itself; otherwise the
                // listener is shown the JSON and the SDK posts it too. With no listener nothing
                // happens.
                if (gtListener.gt3SetIsCustom()) {
                    gtListener.gt3GetDialogResult(true, new JSONObject(mValidate) + "");
                } else {
                    gtListener.gt3GetDialogResult(new JSONObject(mValidate) + "");
                    submitTask = new DownTimeSubmitTask();
                    submitTask.execute();
                }
            }
        }
    }

    /*
     *    获取api1
     */
    private class CheckServerTask extends AsyncTask {
        /**
         * A task that cancelAllTask cancels before it starts does no network work.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            String api1Query = "";
            if (gtListener != null) {
                Map params1 = gtListener.gt3CaptchaApi1();
                if (params1 != null) {
                    String question = "?";
                    for (String key : (Set<String>) params1.keySet()) {
                        question += key + "=" + params1.get(key) + "&";
                    }
                    // Drops the trailing "&", so {a=1,b=2} gives "?a=1&b=2"; with no listener or a
                    // null map the query stays "".
                    api1Query = question.substring(0, question.length() - 1);
                }
            }
            if (isonto) {
                return captcha.check2Server(apiJson);
            }
            return captcha.check2Server(api1Query);
        }

        /**
         * A null result, such as from a failed request, and a cleared noerror both lead to the 205
         * branch below.
         */
        @Override
        protected void onPostExecute(Object execute) {
            JSONObject checkJson = (JSONObject) execute;
            if (gtListener != null) {
                // The listener sees the raw first result, even when it is null.
                gtListener.gt3FirstResult(checkJson);
            }
            if (checkJson != null && noerror) {
                if (!noerror & gt3ButtonListener != null) {
                    gt3ButtonListener.onError(error, errorcode);
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError(errorcode);
                    }
                }
                // 握手成功
                gt = captcha.getGt();
                challenge = captcha.getChallenge();

                // Without success, no further server stage runs; the MD5 fallback result is built
                // locally, as in StartDownTimeTask.
                if (captcha.getSuccess()) {
                    typeTask = new TypeServerTask();
                    typeTask.execute();
                } else {
                    //  防御机制二次验证
                    JSONObject mValidate = new JSONObject();
                    String originalValidate = md5(challenge);
                    try {
                        mValidate.put("geetest_challenge", challenge);
                        mValidate.put("geetest_validate", originalValidate);
                        mValidate.put("geetest_seccode", originalValidate + "|jordan");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (gtListener != null && gtListener.gt3SetIsCustom()) {
                        gtListener.gt3GetDialogResult(true, mValidate + "");
                    } else if (gtListener != null) {
                        gtListener.gt3GetDialogResult(mValidate + "");
                        // Set before the task executes, since DownTimeSubmitTask builds its fields
                        // from this field.
                        downTimeChallenge = challenge;
                        submitTask = new DownTimeSubmitTask();
                        submitTask.execute();
                    }
                }
            } else {
                // Keeps later stages stopped; the message comes from a resource when an activity
                // is known, else from built-in Chinese text, and errorReported is only read here,
                // not set.
                noerror = false;
                if (gt3ButtonListener != null && !errorReported) {
                    String error;
                    if (activityContext != null) {
                        error = activityContext.getString(Gt3GeetestTestMsg.getOvertime());
                    } else {
                        error = "网络超时";
                    }
                    gt3ButtonListener.onError(error, "205");
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError("205");
                    }
                }
            }
        }
    }

    /*
     *    判断类型
     */
    private class TypeServerTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Skips the request when the task was cancelled before it began.
            if (isCancelled()) {
                return null;
            }
            return captcha.gettypeServer();
        }

        @Override
        protected void onPostExecute(Object execute) {
            // A missing or null response, or a cleared noerror, leads to the 206 branch.
            JSONObject typeServer = (JSONObject) execute;
            if (typeServer != null && noerror) {
                if (!noerror & gt3ButtonListener != null) {
                    gt3ButtonListener.onError(error, errorcode);
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError(errorcode);
                    }
                } else {
                    // 读取 aspect_radio 配置
                    JSONObject aspectConfig = null;
                    try {
                        // Reads data.aspect_radio; for example {"data":{"aspect_radio":{"k":10}}}
                        // puts k→10 into aspectRatios. A missing key throws JSONException, which
                        // is caught, and the php stage still starts.
                        aspectConfig = typeServer.getJSONObject("data");
                        aspectConfig = aspectConfig.getJSONObject("aspect_radio");
                        if (aspectConfig != null) {
                            Iterator iterator = aspectConfig.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                int value = (int) aspectConfig.get(key);
                                aspectRatios.put(key, value);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only this path starts the php stage, so each server stage runs after the one
                    // before it has succeeded.
                    phpTask = new PhpServerTask();
                    phpTask.execute();
                }
            } else {
                noerror = false;
                if (gt3ButtonListener != null && !errorReported) {
                    String error;
                    if (activityContext != null) {
                        error = activityContext.getString(Gt3GeetestTestMsg.getOvertime());
                    } else {
                        error = "网络超时";
                    }
                    gt3ButtonListener.onError(error, "206");
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError("206");
                    }
                }
            }
        }
    }

    /*
     *    判断php
     */
    private class PhpServerTask extends AsyncTask {
        /**
         * Same cancellation guard as the other stages.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            return captcha.getphpServer();
        }

        @Override
        protected void onPostExecute(Object execute) {
            JSONObject phpServer = (JSONObject) execute;
            if (phpServer != null && noerror) {
                // Logo visibility is reported before the server addresses are copied and the next
                // stage begins.
                if (captcha.getlogo()) {
                    if (gt3ButtonListener != null) {
                        gt3ButtonListener.onLogoShown();
                    }
                } else {
                    if (gt3ButtonListener != null) {
                        gt3ButtonListener.onLogoHidden();
                    }
                }

                if (!noerror & gt3ButtonListener != null) {
                    gt3ButtonListener.onError(error, errorcode);
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError(errorcode);
                    }
                } else {
                    // The two server addresses are kept for the GtDialog constructor in
                    // openGtTest.
                    api_server = captcha.getApi_server();
                    static_servers = captcha.getStatic_servers();
                    ajaxTask = new AjaxServerTask();
                    ajaxTask.execute();
                }
            } else {
                // Failure at this stage is reported with code 207 under the same rules as the
                // earlier stages.
                noerror = false;
                if (gt3ButtonListener != null && !errorReported) {
                    String error;
                    if (activityContext != null) {
                        error = activityContext.getString(Gt3GeetestTestMsg.getOvertime());
                    } else {
                        error = "网络超时";
                    }
                    gt3ButtonListener.onError(error, "207");
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError("207");
                    }
                }
            }
        }
    }

    /*
    * 开启ajax验证码获取
    */
    private class AjaxServerTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            // Sends device info, the title given to canWork and the light info captured there.
            return captcha.getajaxServer(GT3GainIp.getPhoneInfo(context), title, light);
        }

        @Override
        protected void onPostExecute(Object execute) {
            JSONObject ajaxServer = (JSONObject) execute;
            if (ajaxServer != null && noerror) {
                // result and slide are copied from captcha here; a null result, or one that is
                // neither "success", "forbidden" nor contained in slide, ends the flow with no
                // callback.
                result = captcha.getResult();
                slide = captcha.getSlide();
                if (result != null && result.equals("success")) {
                    // On "success" the server already approved the attempt, so the fields are
                    // built from its validate value without showing a dialog.
                    validate = captcha.getValidate();
                    JSONObject mValidate = new JSONObject();
                    try {
                        mValidate.put("geetest_challenge", challenge);
                        mValidate.put("geetest_validate", validate);
                        mValidate.put("geetest_seccode", validate + "|jordan");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (gtListener != null) {
                        if (gtListener.gt3SetIsCustom()) {
                            gtListener.gt3GetDialogResult(true, mValidate + "");
                        } else {
                            gtListener.gt3GetDialogResult(mValidate + "");

                            // ValidateSubmitTask reads the challenge and validate fields set
                            // above, so they must be assigned before this task executes.
                            validateTask = new ValidateSubmitTask();

                            validateTask.execute();
                        }
                    }
                } else if (result != null && result.equals("forbidden")) {
                    // "forbidden" stops the session and reports code 200 with the timeout message
                    // text.
                    noerror = false;
                    if (gt3ButtonListener != null && !errorReported) {
                        gt3ButtonListener.onError(activityContext.getString(Gt3GeetestTestMsg.getOvertime()), "200");
                        if (gtListener != null) {
                            gtListener.gt3DialogOnError("200");
                        }
                    }
                } else if (result != null && slide.contains(result)) {
                    // When aspect_radio named this result, its number becomes max_times for the
                    // dialog; otherwise 0 is passed.
                    if (!(aspectRatios == null) && aspectRatios.containsKey(result)) {
                        try {
                            openGtTest(aspectRatios.get(result));
                        } catch (Exception e) {
                            // 快速退出
                            Log.i("Exception", "快速退出");

                            if (gt3ButtonListener != null && !errorReported) {
                                errorReported = true;
                                if ("en".equals(lang)) {
                                    gt3ButtonListener.onError("error", "204");
                                } else {
                                    gt3ButtonListener.onError("浏览器组件丢失", "204");
                                }
                            }
                            if (gtListener != null) {
                                gtListener.gt3DialogOnError("204");
                            }
                            // cancelUtils then drops the listeners and the activity and releases
                            // the dialog, so the session must be set up again before reuse.
                            cancelUtils();
                        }
                    } else {
                        try {
                            openGtTest(0);
                        } catch (Exception e) {
                            // 快速退出
                            Log.i("Exception", "快速退出");
                            cancelUtils();

                            if (gt3ButtonListener != null && !errorReported) {
                                errorReported = true;
                                if ("en".equals(lang)) {
                                    gt3ButtonListener.onError("error", "204");
                                } else {
                                    gt3ButtonListener.onError("浏览器组件丢失", "204");
                                }
                            }
                            if (gtListener != null) {
                                gtListener.gt3DialogOnError("204");
                            }
                        }
                    }
                }
            } else {
                // A null response or a cleared noerror at the ajax stage reports code 208.
                noerror = false;
                if (gt3ButtonListener != null && !errorReported) {
                    String error;
                    if (activityContext != null) {
                        error = activityContext.getString(Gt3GeetestTestMsg.getOvertime());
                    } else {
                        error = "网络超时";
                    }
                    gt3ButtonListener.onError(error, "208");
                    if (gtListener != null) {
                        gtListener.gt3DialogOnError("208");
                    }
                }
            }
        }
    }

    /*
    *   验证二次进行（网站主自定义验证）
    */
    private class SecondValidateTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            try {
                // params[0] is the result string the dialog passed to execute; if any of the three
                // keys is missing, getString throws and the task returns "invalid result".
                JSONObject o = new JSONObject(params[0].toString());
                Map<String, String> mValidate = new HashMap<>();
                mValidate.put("geetest_challenge", o.getString("geetest_challenge"));
                mValidate.put("geetest_validate", o.getString("geetest_validate"));
                mValidate.put("geetest_seccode", o.getString("geetest_seccode"));
                if (gtListener != null) {
                    // Listener entries are added after the three captcha fields, so a key with the
                    // same name replaces them.
                    Map<String, String> secondResult = gtListener.gt3SecondResult();
                    if (secondResult != null) {
                        for (String key : secondResult.keySet()) {
                            mValidate.put(key, secondResult.get(key));
                        }
                    }
                }
                // Any exception during parsing or posting turns into the fixed "invalid result"
                // string handed to the listener.
                return captcha.submitPostData(mValidate, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "invalid result";
        }

        @Override
        protected void onPostExecute(Object execute) {
            String submitResult = (String) execute;
            if (gtListener != null) {
                // The listener receives the server's reply text, or "invalid result" on failure.
                gtListener.gt3DialogSuccessResult(submitResult);
            }
        }
    }

    /*
     *   验证验证码
     */
    private class ValidateSubmitTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            try {
                Map<String, String> mValidate = new HashMap<>();
                // Uses the challenge from the first check and the validate value saved by the ajax
                // stage.
                mValidate.put("geetest_challenge", challenge);
                mValidate.put("geetest_validate", validate);
                mValidate.put("geetest_seccode", validate + "|jordan");
                if (gtListener != null) {
                    Map<String, String> secondResult = gtListener.gt3SecondResult();
                    if (secondResult != null) {
                        for (String key : secondResult.keySet()) {
                            mValidate.put(key, secondResult.get(key));
                        }
                    }
                }
                return captcha.submitPostData(mValidate, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "invalid result";
        }

        @Override
        protected void onPostExecute(Object execute) {
            String submitResult = (String) execute;
            if (gtListener != null) {
                gtListener.gt3DialogSuccessResult(submitResult);
            }
        }
    }

    /*
     *    DownTime服验证
     */
    private class DownTimeSubmitTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                return null;
            }
            try {
                Map<String, String> mValidate = new HashMap<>();
                // An empty challenge makes md5 return "", so validate is "" and seccode is just
                // "|jordan".
                String originalValidate = md5(downTimeChallenge);
                mValidate.put("geetest_challenge", downTimeChallenge);
                mValidate.put("geetest_validate", originalValidate);
                mValidate.put("geetest_seccode", originalValidate + "|jordan");
                if (gtListener != null) {
                    Map<String, String> secondResult = gtListener.gt3SecondResult();
                    if (secondResult != null) {
                        for (String key : secondResult.keySet()) {
                            mValidate.put(key, secondResult.get(key));
                        }
                    }
                }
                return captcha.submitPostData(mValidate, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "invalid result";
        }

        @Override
        protected void onPostExecute(Object execute) {
            // The reply is passed on as it is; no check of its content is made here.
            String mDownTimeResult = (String) execute;
            if (gtListener != null) {
                gtListener.gt3DialogSuccessResult(mDownTimeResult);
            }
        }
    }

    //  启动弹窗
    public void openGtTest(final int max_times) {
        // When noerror is false no dialog is built and nothing is reported.
        if (noerror) {
            // dialog is a static field, so a new session's dialog replaces the reference to the
            // previous one.
            dialog = new GtDialog(activityContext, gt, challenge, api_server, static_servers, result, slide, lang, max_times, getTimeout(), this.captcha.getCookieManager());

            // isTouch comes from setDialogTouch and applies to dialogs created after it is set.
            dialog.setCanceledOnTouchOutside(this.isTouch);
            //  监听 手机返回键的情况
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancel, such as a touch outside, is reported to gtListener as close reason
                    // 2.
                    if (gt3ButtonListener != null) {
                        gt3ButtonListener.onDialogClosed();
                    }
                    if (gtListener != null) {
                        gtListener.gt3CloseDialog(2);
                    }
                }
            });


            //  监听 按键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 监听用户点击了手机的返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        if (gt3ButtonListener != null) {
                            gt3ButtonListener.onDialogClosed();
                        }
                        if (gtListener != null) {
                            gtListener.gt3CloseDialog(3);
                        }
                        gt3Testdismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            //  监听 自定义JS Bridge 使用
            dialog.setGtListener(new GtDialog.GtListener() {
                // Holds the times of the last five onLoaded calls, oldest first.
                private long[] clickTimes = new long[5];

                //  验证成功
                @Override
                public void onCallback(boolean isSuccess, String result) {
                    // A failed attempt only shakes the dialog; on success, custom mode hands the
                    // result over and returns, and otherwise it is shown to the listener and then
                    // posted by SecondValidateTask.
                    if (isSuccess) {
                        if (gtListener != null) {
                            //泛型版本的自定义
                            if (gtListener.gt3SetIsCustom()) {
                                gtListener.gt3GetDialogResult(isSuccess, result);
                                return;
                            } else {
                                gtListener.gt3GetDialogResult(result);

                                secondTask = new SecondValidateTask();

                                secondTask.execute(result);
                            }
                        }
                    } else {
                        if (dialog != null) {
                            dialog.shake();
                        }
                    }
                }

                //  验证码加载好
                @Override
                public void onLoaded() {
                    //彩蛋
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    // Shifts the times left and appends the current uptime; if the oldest of the
                    // five is within 700 ms of now, the "isdebug" preference flips. For example,
                    // calls at 100, 250, 400, 550 and 700 ms give 100 ≥ 0, so it flips.
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    if (clickTimes[0] >= (SystemClock.uptimeMillis() - 700)) {
                        SharedPreferences mydata = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
                        if (mydata.getBoolean("isdebug", false)) {
                            mydata.edit().putBoolean("isdebug", false).apply();
                        } else {
                            mydata.edit().putBoolean("isdebug", true).apply();
                        }
                    }
                }

                //  关闭Dialog
                @Override
                public void onClose() {
                    // A close from inside the page is reported as an error with an empty code, and
                    // to gtListener as reason 1.
                    if (gt3ButtonListener != null) {
                        if (activityContext == null) {
                            gt3ButtonListener.onError("验证码已关闭", "");
                        } else {
                            gt3ButtonListener.onError(GT3GeetestUtils.this.activityContext.getString(Gt3GeetestTestMsg.getClockgeet()), "");
                        }

                    }
                    if (gtListener != null) {
                        gtListener.gt3CloseDialog(1);
                    }
                }

                //  对话框进入准备状态
                @Override
                public void onReady(String result, String errorCode, Boolean isSuccess) {
                    // Ready is reported whether or not loading worked; only success shows the
                    // dialog.
                    if (gt3ButtonListener != null) {
                        gt3ButtonListener.onDialogReady();
                    }
                    if (gtListener != null) {
                        gtListener.gt3DialogReady();
                    }

                    if (isSuccess) {
                        if (dialog != null) {
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            // The dialog window is centered before show so it opens in the middle
                            // of the screen.
                            dialogWindow.setGravity(Gravity.CENTER);
                            dialogWindow.setAttributes(lp);
                            //  弹起Dialog
                            dialog.show();
                        }

                        if (gt3ButtonListener != null) {
                            gt3ButtonListener.onDialogShown();
                        }

                    } else {
                        // On failure the error is reported and the dialog dismissed only when
                        // gtListener is set and no error was reported yet.
                        if (gtListener != null && !errorReported) {
                            if (gt3ButtonListener != null) {
                                gt3ButtonListener.onError(result, errorCode);
                            }
                            gtListener.gt3DialogOnError(errorCode);
                            GT3GeetestUtils.this.gt3Dismiss();
                        }
                    }
                }

                //  重试
                @Override
                public void onRetry() {
                }

                @Override
                public void onPageError() {
                }
            });
        }
    }

    // 关闭Utils触发函数
    public void cancelUtils() {
        // Tasks that are still running find null listeners afterwards and report nothing, so
        // setGt3ButtonListener and getGeetest must be called again before reuse.
        GT3GeetestUtils.gtListener = null;
        activityContext = null;
        gt3ButtonListener = null;
        gt3Dismiss();
        if (dialog != null) {
            // release runs on the dialog even after gt3Dismiss, and the static reference is then
            // cleared.
            dialog.release();
        }
        dialog = null;
    }

    /*
    *  取消所有的 线程
    * */
    public void cancelAllTask() {
        // With noerror false, any stage that still reaches onPostExecute takes its error branch
        // instead of chaining onward.
        this.noerror = false;
        //  checkTask
        if (checkTask != null && !checkTask.isCancelled() && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkTask.cancel(true);
        }
        //  typeTask
        if (typeTask != null && !typeTask.isCancelled() && typeTask.getStatus() == AsyncTask.Status.RUNNING) {
            typeTask.cancel(true);
        }
        //  phpTask
        if (phpTask != null && !phpTask.isCancelled() && phpTask.getStatus() == AsyncTask.Status.RUNNING) {
            phpTask.cancel(true);
        }
        //  ajaxTask
        if (ajaxTask != null && !ajaxTask.isCancelled() && ajaxTask.getStatus() == AsyncTask.Status.RUNNING) {
            ajaxTask.cancel(true);
        }
        //  validateTask
        if (validateTask != null && !validateTask.isCancelled() && validateTask.getStatus() == AsyncTask.Status.RUNNING) {
            validateTask.cancel(true);
        }
        //  submitTask
        if (submitTask != null && !submitTask.isCancelled() && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
        }
    }

    /**
     * get language
     */
    public String getLang() {
        // Returns the language chosen in getGeetest, or null before it has run.
        return lang;
    }

    /**
     * 获取超时时间
     */
    public int getTimeout() {
        // Read by openGtTest when it builds each dialog.
        return timeout;
    }

    /*
    *   获取版本
    */
    public String getVersion() {
        // Returns the version constant kept in GT3GainIp.
        return GT3GainIp.gt3_version;
    }

    /**
     * 用于配置是否允许点击其他区域使弹窗消失
     */
    public void setDialogTouch(boolean isTouch) {
        // Affects only dialogs built after this call.
        this.isTouch = isTouch;
    }

    /**
     * 设置使用自定义api1数据
     */
    public void getISonto() {
        // Turns on custom first-check mode: canWork then skips its own check, and CheckServerTask
        // sends apiJson instead of a query string.
        isonto = true;
    }

    /**
     * 设置验证码的超时时间
     */
    public void setTimeout(int timeout) {
        // Changes only the dialog timeout, not the 5000 ms set on the captcha client.
        this.timeout = timeout;
    }

    /**
     * md5加密
     */
    public static String md5(String i) {
        byte[] hash;

        // A null or empty input returns "" instead of a hash.
        if (TextUtils.isEmpty(i)) {
            return "";

        }

        try {

            // getBytes uses the platform default charset, so the same text may hash differently
            // under another charset.
            hash = MessageDigest.getInstance("MD5").digest(i.getBytes());

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

            return "";

        }

        StringBuilder mD5 = new StringBuilder();

        for (byte aHash : hash) {
            // Bytes are signed, so each one is masked to 0..255 first (byte -1 becomes "ff"), and
            // values below 0x10 get a leading zero (10 becomes "0a"), which gives 32 hex chars.
            if ((aHash & 0xff) < 0x10) {
                mD5.append("0").append(Integer.toHexString((0xFF & aHash)));

            } else {
                mD5.append(Integer.toHexString(0xFF & aHash));
            }
        }
        return mD5.toString();
    }


    /*
     *  按钮交互接口
     */
    public interface GT3ButtonListener {
        //  开始
        void onStart();

        //  结束
        void onWorkEnd();

        //  工作开始
        void onWorkStart();

        //  测试完毕
        void onTestFinish();

        //  错误接口
        void onError(String msg, String code);

        //  关闭验证
        void onDialogClosed();

        //  验证码弹窗准备与显示时的回调
        void onDialogReady();

        /**
         * Called only after a successful onReady has shown the dialog.
         */
        void onDialogShown();

        /*
         *    LOGO显示的时候
         */
        void onLogoShown();

        /*
         *    LOGO隐藏的时候
         */
        void onLogoHidden();
    }

    /**
     * 设置按钮交互监听
     */
    public void setGt3ButtonListener(GT3ButtonListener gt3ButtonListener) {
        this.gt3ButtonListener = gt3ButtonListener;
    }

    /**
     * 验证码关闭按钮
     */
    public void gt3CloseButton() {
        // The error is reported with an empty code before the dialog is dismissed; dismiss does
        // not run the cancel listener, so no close reason goes to gtListener.
        if (gt3ButtonListener != null) {
            gt3ButtonListener.onError("验证有误", "");
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Test 关闭按钮
     */
    public void gt3Testdismiss() {
        // Dismisses whenever a dialog exists, while gt3Dismiss does so only if it is showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /*
     *         测试关闭
     */
    public void gt3Dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /*
     *      使用自定义api1数据开始验证
     */
    public void gtSetApi1Json(JSONObject jsonObject) {
        // Stores the JSON and starts the check at once; the JSON is sent only if getISonto has set
        // the flag, and captcha must already exist from getGeetest.
        setISonto(jsonObject);
        checkTask = new CheckServerTask();
        checkTask.execute();
    }

    /*
     *        Testfinsh
     */
    public void gt3TestFinish() {
        // Tells the button listener the test is done, then closes any dialog.
        if (gt3ButtonListener != null) {
            gt3ButtonListener.onTestFinish();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /*
     *         动态修改弹窗布局
     */
    public void changeDialogLayout(){
        // Does nothing when no dialog has been opened or cancelUtils has cleared it.
        if (dialog != null){
            dialog.updateLayout();
        }
    }


}
