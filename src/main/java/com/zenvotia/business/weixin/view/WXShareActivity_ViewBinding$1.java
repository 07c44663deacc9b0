package com.zenvotia.business.weixin.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The debouncing base ignores rapid repeat taps, so onClick runs once per burst of taps on the
 * session button.
 */
class WXShareActivity_ViewBinding$1 extends DebouncingOnClickListener {
  private WXShareActivity_ViewBinding binding;

  private WXShareActivity target;

  WXShareActivity_ViewBinding$1(WXShareActivity_ViewBinding binding, WXShareActivity target) {
    super();
    this.target = target;
  }

  @Override
  public void doClick(View p0) {
    target.onClick(p0);
  }
}
