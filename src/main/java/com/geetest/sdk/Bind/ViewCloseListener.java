/*
 * Handles the end of the success animation: posts a dismissal 10 ms later through a Handler on the
 * calling thread's looper, then tells the listener right away.
 */
package com.geetest.sdk.Bind;

import android.os.Handler;

class ViewCloseListener implements GT3View.SuccessListener {
    final CaptchaDialog dialog;

    ViewCloseListener(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinished() {
        Handler handler = new Handler();
        Runnable runnable = new DismissRunnable(this);
        handler.postDelayed(runnable, 10);

        if (this.dialog.listener != null) {
            this.dialog.listener.onSuccessAnimationEnd();
        }
    }
}
