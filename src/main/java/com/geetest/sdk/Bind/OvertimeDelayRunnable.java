/*
 * Runs on the thread that OvertimeRunnable starts. It waits two seconds so the error screen stays
 * up, then posts OvertimeDismissRunnable to the UI thread unless context is gone or the activity
 * is finishing.
 */
package com.geetest.sdk.Bind;

import android.app.Activity;

class OvertimeDelayRunnable implements Runnable {
    final OvertimeRunnable overtime;

    OvertimeDelayRunnable(OvertimeRunnable overtime) {
        this.overtime = overtime;
    }

    @Override
    public void run() {
        try {
            // An interrupt only logs and cuts the wait short.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Activity activity = (Activity) overtime.dialog.context;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Runnable runnable = new OvertimeDismissRunnable(this);
        activity.runOnUiThread(runnable);
    }
}
