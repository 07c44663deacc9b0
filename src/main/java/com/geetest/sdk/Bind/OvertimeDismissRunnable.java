package com.geetest.sdk.Bind;

/**
 * Closes the overtime screen. For code "21" it also reports onOvertime to a set listener.
 */
class OvertimeDismissRunnable implements Runnable {
    private OvertimeDelayRunnable delayed;

    OvertimeDismissRunnable(OvertimeDelayRunnable delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        if (delayed.overtime.dialog.dialog != null && delayed.overtime.dialog.dialog.isShowing()) {
            delayed.overtime.dialog.dismiss();
        }
        if ("21".equals(delayed.overtime.errorCode) && delayed.overtime.dialog.listener != null) {
            delayed.overtime.dialog.listener.onOvertime();
        }
    }
}
