/*
 * Wraps one RxJava Observable request set up through Builder. excute checks its inputs, reports a
 * network error straight away when offline, and otherwise subscribes with optional delay, io or
 * same-thread scheduling and a loading dialog shown on the main thread. Results go to the code
 * callback when set, otherwise to the base callback. Errors pass through a BaseErrorAction
 * subclass that maps them to callback methods and can re-run excute on RETRY. Each subscription's
 * Disposable is registered in RxApiManager under the map key plus the callback's hash, and
 * callbackComplete removes it and dismisses the dialog.
 */
package com.zenvotia.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.base.BaseErrorAction;
import com.zenvotia.common.base.BaseRequest;
import com.zenvotia.common.http.callback.rxjava.RxBaseCallBack;
import com.zenvotia.common.http.callback.rxjava.RxCallBack;
import com.zenvotia.common.http.callback.rxjava.RxCodeCallBack;
import com.zenvotia.common.http.httpmodel.ResCodeEntity;
import com.zenvotia.common.http.manager.RxApiManager;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.NetworkInfoUtils;
import com.zenvotia.common.utils.SdToast;
import com.zenvotia.common.view.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Extends BaseRequest for reTryConnect, FailedCallback and resetRetry, which the subscriber uses
 * for retrying and for resetting retries after a success.
 */
public class RxTask<T> extends BaseRequest {
    private static final String TAG = "RxTask";
    private LoadingDialog loadingDialog;
    Builder<T> builder;

    /**
     * Always throws, so a task can only be built through Builder.create.
     */
    private RxTask() {
        throw new UnsupportedOperationException("cannot use new be instantiated，please use RxTask.Builder");
    }

    private RxTask(Builder<T> builder) {
        this.builder = builder;
    }

    /**
     * The key must match the one used at subscribe time; e.g. with no mark, an Activity whose
     * local class name is "ui.MainActivity" and a callback hash of 12345 gives
     * "ui.MainActivity12345", and a null map key gives "null12345".
     */
    final void callbackComplete() {
        RxApiManager.get().cancel(createMapkey() + returnRxCallBack().hashCode());
        cancelLoadingDialog();
    }

    /**     * 关闭dialog     */
    private void cancelDialog() {
        if (loadingDialog == null) {
            return;
        }

        // A dialog that is no longer showing is dropped so the next showLoadingDialog builds a
        // fresh one.
        if (!loadingDialog.isShowing()) {
            loadingDialog = null;
            return;
        }

        loadingDialog.cancel();
        loadingDialog = null;
    }

    private void cancelLoadingDialog() {
        // Dialogs must be touched on the main thread, so callers on other threads post the work to
        // it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            cancelDialog();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cancelDialog();
                }
            });

        }
    }

    /**     * 创建枷锁使用的key     */
    final String createMapkey() {
        // An explicit mark wins; otherwise an Activity gives its local class name, any other
        // context its simple class name, and no context gives null.
        if (TextUtils.isEmpty(builder.rxTaskMark)) {
            if (builder.context instanceof  Activity){
                return ((Activity) builder.context).getLocalClassName();
            }else if(builder.context != null) {
                return builder.context.getClass().getSimpleName();
            }
            return null;
        } else {
            return builder.rxTaskMark;
        }
    }

    /**     * 断网     */
    final void errorNetwork() {

        // false from onErrorNetwork means the callback did not handle it, so the default toast is
        // shown.
        if (!returnRxCallBack().onErrorNetwork()) {
            SdToast.showNormal("没有网络连接");
        }

    }

    /**     * 返回回调的回调接口     */
    final RxCallBack returnRxCallBack() {
        // When both callbacks are set, the code callback takes precedence everywhere.
        if (builder.mRxCodeCallBack != null) {
            return builder.mRxCodeCallBack;
        } else {
            return builder.rxBaseCallBack;
        }
    }

    final void showLoadingDialog() {
        // The dialog is reused across shows and built with the builder's context, which excute
        // only allows to be an Activity.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(builder.context, builder.loadingType);
        }
        loadingDialog.show();
    }

    /**     * 执行网络请求     */
    public void excute() {
        // Both checks run before anything is subscribed, so a bad builder fails at once in the
        // caller's thread.
        if (builder.observable == null) {
            throw new NullPointerException("observable不允许空");
        }
        if (builder.mRxCodeCallBack == null && builder.rxBaseCallBack == null) {
            throw new NullPointerException("rxCallBack不允许空");
        }
        // 断网时直接回调断网，不发送请求
        if (!NetworkInfoUtils.isNetworkConnected()) {
            // The offline error is delivered on the same thread choice the success path would use:
            // inline for same-thread tasks, the custom observer scheduler when given, otherwise
            // the main thread. No dialog is shown and nothing is added to RxApiManager in this
            // path.
            if (!builder.useSameThread) {
                if (builder.observerThread != null) {
                    builder.observerThread.scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            errorNetwork();
                        }
                    });
                } else {
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        new Handler(Looper.getMainLooper()).post(() -> errorNetwork());
                    } else {
                        errorNetwork();
                    }
                }
            } else {
                errorNetwork();
            }

            LogUtils.infoMemory(TAG, "当前没有网络，拒绝发送" + createMapkey() + "请求");
            return;
        }
        // 需要显示loading时必须传递Activity
        if (!(builder.context instanceof Activity) && builder.loadingType != LoadingDialog.LoadingType.NON_LOADING) {
            LogUtils.errorMemory(TAG, "execute loadingType != non context需要传递Activity实例");
        }
        // 设置请求类型
        returnRxCallBack().setApiType(builder.apiType);
        
        Observable<T> observable = builder.observable;
        // delay shifts each emitted item, not the subscription, by the configured time. With the
        // trampoline scheduler the wait blocks the emitting thread, e.g. 500 ms on an io thread;
        // the default of 0 adds no wait.
        observable.delay(builder.subscribeDelayTime, builder.subscribeDelayTimeUnit, Schedulers.trampoline())
                .subscribeOn(builder.useSameThread ? Schedulers.trampoline() : Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe runs on the thread that calls subscribe, which may be a
                    // background thread when excute is called from one, hence the main-thread
                    // check.
                    if (builder.loadingType != LoadingDialog.LoadingType.NON_LOADING && builder.context instanceof Activity) {
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            showLoadingDialog();
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> showLoadingDialog());
                        }
                    }
                })  // 在主线程显示loading
                .observeOn(builder.useSameThread ? Schedulers.trampoline() : builder.observerThread == null ? AndroidSchedulers.mainThread() : builder.observerThread)
                .subscribe(o -> {
                    // A ClassCastException thrown while delivering the result is printed, not
                    // passed to the error action. resetRetry in finally runs even when the
                    // callback throws.
                    try {
                        if (builder.mRxCodeCallBack != null) {
                            builder.mRxCodeCallBack.onSuccess(o);
                        } else {
                            builder.rxBaseCallBack.onResponse(o);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } finally {
                        resetRetry();
                    }
                }, new BaseErrorAction(builder.apiType) {
                    // Falls back to the application context so onErrorCode still receives a
                    // context when the builder had none.
                    Context context = builder.context == null ? BaseApplication.getInstance().getApplicationContext() : builder.context;

                    @Override
                    public void handleTokenError() {
                    }

                    @Override
                    public boolean handlerApiException(ResCodeEntity result) {
                        // Returning false reports the result to BaseErrorAction as not handled;
                        // tasks with only a base callback always return false here.
                        if (result == null) {
                            return false;
                        }
                        if (builder.mRxCodeCallBack == null) {
                            return false;
                        }
                        // The cast to T is unchecked because of erasure, so a type mismatch only
                        // surfaces inside the callback.
                        ErrorEnumUtil.DisposeType disposeType = builder.mRxCodeCallBack.onPreErrorCode((T) result);
                        // 不处理
                        if (disposeType == null) {
                            return builder.mRxCodeCallBack.onErrorCode(context, (T) result);
                        }
                        // RETRY hands reTryConnect a runnable that calls excute again with the
                        // same builder, and a FailedCallback that falls back to onErrorCode.
                        if (disposeType == ErrorEnumUtil.DisposeType.RETRY) {
                            return reTryConnect(new Runnable() {
                                @Override
                                public void run() {
                                    excute();
                                }
                            }, new BaseRequest.FailedCallback() {
                                @Override
                                public boolean callback() {
                                    return builder.mRxCodeCallBack.onErrorCode(context, (T) result);
                                }
                            });
                        }
                        // Any other dispose type goes straight to onErrorCode.
                        return builder.mRxCodeCallBack.onErrorCode(context, (T) result);
                    }

                    @Override
                    public boolean onError(Throwable e) {
                        // Connectivity is checked again at error time to tell a failed connection
                        // apart from a lost network.
                        if (NetworkInfoUtils.isNetworkConnected()) {
                            return returnRxCallBack().onErrorConnect(e);
                        } else {
                            return returnRxCallBack().onErrorNetwork();
                        }
                    }

                    @Override
                    public void onErrorDisposeComplete() {
                        // Ends the error path the same way onComplete ends the success path, so
                        // the RxApiManager entry and the dialog are cleared either way.
                        callbackComplete();
                    }

                    @Override
                    public boolean onOtherError(Throwable e) {
                        return returnRxCallBack().onErrorOther(e);
                    }

                }, () -> callbackComplete(), disposable -> RxApiManager.get().add(createMapkey() + returnRxCallBack().hashCode(), disposable));

    }

    /**
     * Defaults: no loading dialog, zero delay in milliseconds, no custom observer scheduler (so
     * results arrive on the main thread), and not same-thread.
     */
    public static class Builder<T> {
        /**         * 请求类型         */
        private HConst.API_TYPE apiType;
        private Context context;
        private RxCodeCallBack<T> mRxCodeCallBack;
        private RxBaseCallBack<T> rxBaseCallBack;
        /**         * 请求对象         */
        private Observable<T> observable;
        private LoadingDialog.LoadingType loadingType = LoadingDialog.LoadingType.NON_LOADING;
        /**         * 观察者的线程         */
        private Scheduler observerThread;
        /**         * 标签，意义是可以让 remove(tag)funadd(tag)fun时更灵活         */
        private String rxTaskMark;
        /**         * 订阅延迟时间         */
        private long subscribeDelayTime;
        private TimeUnit subscribeDelayTimeUnit = TimeUnit.MILLISECONDS;
        /**         * 是否在同一线程中执行         */
        private boolean useSameThread;

        /**         * 创建RxTask         * @return RxTask         */
        public RxTask<T> create() {
            // The task keeps a reference to this builder, not a copy, so setters called after
            // create still change how that task runs.
            return new RxTask<>(this);
        }

        /**         * 设置请求类型         *         * @param apiType 请求类型         * @return this         */
        public Builder<T> setApiType(HConst.API_TYPE apiType) {
            this.apiType = apiType;
            return this;
        }

        /**         * 设置请求的context         *         * @param context 请求的context         * @return this         */
        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }


        /**         * 设置枷锁类型         *         * @param loadingType 枷锁类型         * @return this         */
        public Builder<T> setLoadingType(LoadingDialog.LoadingType loadingType) {
            this.loadingType = loadingType;
            return this;
        }

        /**         * 设置请求被观察者         *         * @param observable 被观察者         * @return this         */
        public Builder<T> setObservable(Observable<T> observable) {
            this.observable = observable;
            return this;
        }

        /**         * 设置观察者线程         *         * @param observerThread 线程         * @return this         */
        public Builder<T> setObserverThread(Scheduler observerThread) {
            this.observerThread = observerThread;
            return this;
        }

        /**         * 基础回调         *         * @param rxBaseCallBack 基础回调         * @return this         */
        public Builder<T> setRxBaseCallBack(RxBaseCallBack<T> rxBaseCallBack) {
            this.rxBaseCallBack = rxBaseCallBack;
            return this;
        }

        /**         * 回调中包含code的         *         * @param mRxCodeCallBack 码回调         * @return this         */
        public Builder<T> setRxCodeCallBack(RxCodeCallBack<T> mRxCodeCallBack) {
            this.mRxCodeCallBack = mRxCodeCallBack;
            return this;
        }

        /**         * 设置标签         *         * @param rxTaskMark 标签         * @return this         */
        public Builder<T> setRxTaskMark(String rxTaskMark) {
            this.rxTaskMark = rxTaskMark;
            return this;
        }

        /**         * 设置延迟时间         *         * @param subscribeDelayTime     延迟时间         * @param subscribeDelayTimeUnit 单位         * @return this         */
        public Builder<T> setSubscribeDelayTime(long subscribeDelayTime, TimeUnit subscribeDelayTimeUnit) {
            // A null unit would make delay throw once excute subscribes.
            this.subscribeDelayTime = subscribeDelayTime;
            this.subscribeDelayTimeUnit = subscribeDelayTimeUnit;
            return this;
        }

        /**         * 设置是否在同一线程运行         * @return this         */
        public Builder<T> setUseSameThread() {
            // There is no way to unset this. Once set, the request is subscribed and observed on
            // the calling thread, so a synchronous source makes excute wait until it finishes.
            this.useSameThread = true;
            return this;
        }


    }
}
