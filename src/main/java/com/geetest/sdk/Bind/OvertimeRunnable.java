/*
 * Runs on the UI thread, posted by CaptchaDialog.showError. It swaps the dialog's content for the
 * error screen, fills in the code and message, and stores the screen's views in the dialog's
 * fields. It then starts a thread running OvertimeDelayRunnable, which closes the dialog two
 * seconds later.
 */
package com.geetest.sdk.Bind;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.sdk.R;

class OvertimeRunnable implements Runnable {
    final CaptchaDialog dialog;
    final String errorCode;
    private String message;

    OvertimeRunnable(CaptchaDialog dialog, String errorCode, String message) {
        this.dialog = dialog;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            dialog.setContentView(R.layout.gt3_overtime_progressdialog);

            dialog.overtimeView = dialog.findViewById(R.id.gt3_ot_view3);
            dialog.overtimeLayout = (RelativeLayout) dialog.findViewById(R.id.gt3_ot_llll);

            dialog.errorCodeView = (TextView) dialog.findViewById(R.id.tv_test_geetest_cord);
            dialog.overtimeMessageView = (TextView) dialog.findViewById(R.id.gt3_ot_tv1);

            // Letters are stripped here too, so a code passed straight to showError, such as 204u,
            // shows as 204.
            if (dialog.errorCodeView != null) {
                dialog.errorCodeView.setText(errorCode.replaceAll("[a-zA-Z]", ""));
            }
            if (dialog.overtimeMessageView != null) {
                // Concatenation turns a null message into the text null.
                dialog.overtimeMessageView.setText(message + "");
            }

            int visibility = View.VISIBLE;
            ConnectivityChecker connectivityChecker = new ConnectivityChecker();
            if (!connectivityChecker.check()) {
                visibility = View.INVISIBLE;
            }
            dialog.overtimeLayout.setVisibility(visibility);
            dialog.overtimeView.setVisibility(visibility);
        } catch (Exception e) {
        }

        // Starts even if building the screen failed, so the dialog still closes.
        Thread overtimeThread = new Thread(new OvertimeDelayRunnable(this));
        overtimeThread.start();
    }
}
