/*
 * Observer base that ties a LoadingDialog to one subscription: onSubscribe creates the dialog on
 * the Activity's UI thread and onComplete cancels it there, and each then passes control to
 * subscribe or complete. Both are final, so subclasses act only through these abstract methods
 * plus onNext and onError.
 */
package com.zenvotia.common.http.callback.rxjava;

import android.app.Activity;
import android.content.Context;

import com.zenvotia.common.view.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ObserverCallBack<T> implements Observer<T> {
    private Context context;
    /**
     * Read when the dialog is created, so set it before subscribing; null selects BLACK_LOADING.
     */
    public LoadingDialog.LoadingType loadingType;
    private LoadingDialog loadingDialog;
    public ObserverCallBack(Context context) {
        this.context = context;
    }

    @Override
    public final void onComplete() {
        if (context instanceof Activity && loadingDialog != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancel();
                }
            });
        }
        complete();
    }

    public abstract void complete();

    @Override
    public final void onSubscribe(Disposable d) {
        // A non-Activity context gets no dialog at all.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == loadingDialog) {
                        loadingDialog = new LoadingDialog(context, loadingType == null ? LoadingDialog.LoadingType.BLACK_LOADING : loadingType);
                    }
                }
            });
        }
        subscribe(d);
    }

    public abstract void subscribe(Disposable d);
}
