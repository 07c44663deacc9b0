/*
 * Connects LoginSelectActivity's three ButterKnife fields to their views and routes clicks on each
 * view to onViewClicked. The constructor looks up each id under the given root, casts the view to
 * the field's type, keeps the view, and attaches a debouncing click listener that drops rapid
 * repeat clicks. unbind later reverses all of it. A missing view or a wrong type fails at bind
 * time through the Utils lookups.
 */
package com.cynebex.gongyi.loginSelect.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynebex.gongyi.R;

public class LoginSelectActivity_ViewBinding implements Unbinder {
  private LoginSelectActivity target;

  private View viewImClose;

  private View viewRlWxLogin;

  private View viewRlPhoneLogin;

  @UiThread
  public LoginSelectActivity_ViewBinding(LoginSelectActivity target) {
    // With only the activity given, the window's decor view serves as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSelectActivity_ViewBinding(final LoginSelectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.im_close, "field 'mImClose' and method 'onViewClicked'");
    target.mImClose = Utils.castView(view, R.id.im_close, "field 'mImClose'", ImageView.class);
    // Each view is also kept in its own field so unbind can detach its listener even after the
    // target fields are nulled.
    viewImClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wx_login, "field 'mRlWxLogin' and method 'onViewClicked'");
    target.mRlWxLogin = Utils.castView(view, R.id.rl_wx_login, "field 'mRlWxLogin'", RelativeLayout.class);
    viewRlWxLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone_login, "field 'mRlPhoneLogin' and method 'onViewClicked'");
    target.mRlPhoneLogin = Utils.castView(view, R.id.rl_phone_login, "field 'mRlPhoneLogin'", RelativeLayout.class);
    viewRlPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSelectActivity target = this.target;
    // The target is cleared first, so a second unbind call reaches this check and throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImClose = null;
    target.mRlWxLogin = null;
    target.mRlPhoneLogin = null;

    viewImClose.setOnClickListener(null);
    viewImClose = null;
    viewRlWxLogin.setOnClickListener(null);
    viewRlWxLogin = null;
    viewRlPhoneLogin.setOnClickListener(null);
    viewRlPhoneLogin = null;
  }
}
