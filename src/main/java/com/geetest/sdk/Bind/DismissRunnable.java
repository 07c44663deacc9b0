/*
 * Posted by ViewCloseListener; it closes the captcha dialog if the dialog is still showing when
 * the post runs.
 */
package com.geetest.sdk.Bind;

class DismissRunnable implements Runnable {
    private ViewCloseListener owner;

    DismissRunnable(ViewCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog.dialog != null && owner.dialog.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
