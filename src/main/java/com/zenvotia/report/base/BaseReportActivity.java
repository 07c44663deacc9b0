/*
 * Sends a page-view record whenever an activity extending this class is destroyed. The record
 * holds the time since the last resume, the activity below it in the app's activity stack, and the
 * stack depth.
 */
package com.zenvotia.report.base;

import android.app.Activity;

import com.zenvotia.common.AppManager;
import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.utils.DateUtils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.no.BusinessNo;

import java.lang.ref.Reference;
import java.util.Stack;

public abstract class BaseReportActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * Set in each onResume, so during covers only the time since the most recent resume, not since
     * creation.
     */
    private long startTime;

    @Override
    protected void onDestroy() {
        BusinessNo.NativeView data = new BusinessNo.NativeView();

        Stack<Reference<Activity>> stackActivity = AppManager.Companion.getAppManager().getAllActivity();
        String size = "1";

        // With three activities on the stack, fromPath is the class name at index 1 and pageDv is
        // "3"; with one or none, fromPath stays unset and pageDv is "1".
        if (stackActivity != null && !stackActivity.empty() && stackActivity.size() > 1) {
            Reference<Activity> lastActivity = AppManager.Companion.getAppManager().getAllActivity().get(stackActivity.size() - 2);

            if (lastActivity != null && lastActivity.get() != null) {
                data.fromPath = lastActivity.get().getClass().getSimpleName();
            }

            size = String.valueOf(AppManager.Companion.getAppManager().getAllActivity().size());
        }
        data.pageDv = size;

        super.onDestroy();

        // Milliseconds since the last onResume, e.g. resumed at 10000 ms and destroyed at 13500 ms
        // gives "3500".
        data.during = String.valueOf(System.currentTimeMillis() - startTime);
        data.pageName = TAG;
        data.pageStartTime = DateUtils.formatDateTimeMs(DateUtils.Format.YMdHms.getFormatStr(), startTime);

        ReportUtils.getInstance().businessOtherReport(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }
}
