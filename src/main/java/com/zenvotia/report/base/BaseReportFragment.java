/*
 * Sends a page-view record each time the view of a fragment extending this class is destroyed. The
 * record holds how long the view lived, the back-stack entry before the top one, and the
 * back-stack depth.
 */
package com.zenvotia.report.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvotia.common.base.BaseFragment;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.utils.DateUtils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.no.BusinessNo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Android 原生界面
 */
public abstract class BaseReportFragment<P extends BasePresenter> extends BaseFragment<P> {

    /**
     * Set in onCreateView, so during spans view creation to view destruction and restarts whenever
     * the view is recreated.
     */
    private long startTime;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BusinessNo.NativeView data = new BusinessNo.NativeView();

        String size = "1";

        // Counts back-stack entries of the fragment manager, not fragments. With four entries,
        // fromPath is the name of the entry at index 2 and pageDv is "4"; with zero or one,
        // fromPath stays unset and pageDv is "1".
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 1) {
            FragmentManager.BackStackEntry fragEntity = getFragmentManager().getBackStackEntryAt(backStackEntryCount - 2);

            if (fragEntity != null) {
                // getName returns the name given to addToBackStack, which is null if the
                // transaction was added without one.
                data.fromPath = fragEntity.getName();
            }
            size = String.valueOf(backStackEntryCount);
        }
        data.pageDv = size;

        super.onDestroyView();

        // Milliseconds from onCreateView to just after super.onDestroyView(); pageStartTime
        // formats that same startTime with the YMdHms pattern.
        data.during = String.valueOf(System.currentTimeMillis() - startTime);
        data.pageName = TAG;
        data.pageStartTime = DateUtils.formatDateTimeMs(DateUtils.Format.YMdHms.getFormatStr(), startTime);

        ReportUtils.getInstance().businessOtherReport(data);
    }
}
