/*
 * Connects a PersonActivity to its layout views and forwards taps on four of them to the
 * activity's onViewClicked. The constructor finds each view by id and casts it into the activity
 * field. It attaches a debouncing listener to the close button, the sign-out text, the bind row
 * and the question row, and binds the name, avatar and WeChat state views without listeners. It
 * keeps references to the four clickable views, so unbind can detach their listeners after nulling
 * the activity fields.
 */
package com.cynebex.gongyi.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynebex.gongyi.R;

public class PersonActivity_ViewBinding implements Unbinder {
  private PersonActivity target;

  private View viewImClose;

  private View viewLoginOut;

  private View viewBindWx;

  private View viewQuestion;

  @UiThread
  public PersonActivity_ViewBinding(PersonActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonActivity_ViewBinding(final PersonActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.im_close, "field 'mImClose' and method 'onViewClicked'");
    target.mImClose = Utils.castView(view, R.id.im_close, "field 'mImClose'", ImageView.class);
    viewImClose = view;
    // Every listener calls the same onViewClicked, which branches on the view id; debouncing drops
    // a repeat tap before the next main-loop pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'mTvLoginOut' and method 'onViewClicked'");
    target.mTvLoginOut = Utils.castView(view, R.id.tv_login_out, "field 'mTvLoginOut'", TextView.class);
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views use a typed lookup and get no listener.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_bindWx, "field 'mRlBindWx' and method 'onViewClicked'");
    target.mRlBindWx = Utils.castView(view, R.id.rl_bindWx, "field 'mRlBindWx'", RelativeLayout.class);
    viewBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvWXState = Utils.findRequiredViewAsType(source, R.id.tv_bindWXState, "field 'mTvWXState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_question, "field 'mRlQuestion' and method 'onViewClicked'");
    target.mRlQuestion = Utils.castView(view, R.id.rl_question, "field 'mRlQuestion'", RelativeLayout.class);
    viewQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of running twice.
    PersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImClose = null;
    target.mTvLoginOut = null;
    target.mTvName = null;
    target.mIvHead = null;
    target.mRlBindWx = null;
    target.mTvWXState = null;
    target.mRlQuestion = null;

    // Listeners are removed through the kept references because the activity fields are already
    // null.
    viewImClose.setOnClickListener(null);
    viewImClose = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewBindWx.setOnClickListener(null);
    viewBindWx = null;
    viewQuestion.setOnClickListener(null);
    viewQuestion = null;
  }
}
