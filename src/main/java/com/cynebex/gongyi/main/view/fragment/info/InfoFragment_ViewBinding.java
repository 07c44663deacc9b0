/*
 * Binds an InfoFragment's list, empty placeholder, placeholder text and refresh layout to views
 * under a source view, and sends taps on the placeholder to the fragment's onClick. unbind clears
 * those fields and removes the click listener. It can run only once and throws on a repeat.
 */
package com.cynebex.gongyi.main.view.fragment.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cynebex.gongyi.R;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  private View llEmptyView;

  @UiThread
  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    View llEmpty = Utils.findRequiredView(source, R.id.ll_empty, "field 'mllEmpty' and method 'onClick'");
    target.mllEmpty = llEmpty;
    // The placeholder is also kept here, so that unbind can still remove its listener after the
    // fragment's field has been nulled.
    llEmptyView = llEmpty;
    // The debouncing listener ignores a click that comes too soon after another, so a quick double
    // tap reaches onClick once.
    llEmpty.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    target.refreshCourse = Utils.findRequiredViewAsType(source, R.id.refresh_course, "field 'refreshCourse'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCourse = null;
    target.mllEmpty = null;
    target.mTvEmpty = null;
    target.refreshCourse = null;

    // Without this, the placeholder view would keep a listener that still refers to the fragment.
    llEmptyView.setOnClickListener(null);
    llEmptyView = null;
  }
}
