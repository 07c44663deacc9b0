/*
 * Wires QuestionActivity's fields and clicks to its layout. The constructor looks up each required
 * view by id, casts it into the matching field and hooks the close and submit views to
 * onViewClicked. unbind reverses all of this.
 */
package com.cynebex.gongyi.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynebex.gongyi.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View imCloseView;
  private View putQuestionView;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // With only an activity given, the window's decor view is the root that is searched for the
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from the layout, so
    // a renamed id fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.im_close, "field 'mImClose' and method 'onViewClicked'");
    target.mImClose = Utils.castView(view, R.id.im_close, "field 'mImClose'", ImageView.class);
    imCloseView = view;
    // DebouncingOnClickListener suppresses quick repeat clicks, which limits duplicate submits
    // from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mEtCallContact = Utils.findRequiredViewAsType(source, R.id.et_call_contact, "field 'mEtCallContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_putQuestion, "field 'mTvPutQuestion' and method 'onViewClicked'");
    target.mTvPutQuestion = Utils.castView(view, R.id.tv_putQuestion, "field 'mTvPutQuestion'", TextView.class);
    putQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImClose = null;
    target.mEtContent = null;
    target.mEtCallContact = null;
    target.mTvPutQuestion = null;

    // The two clickable views are kept in fields only so that their listeners, which hold the
    // activity, can be detached here.
    imCloseView.setOnClickListener(null);
    imCloseView = null;
    putQuestionView.setOnClickListener(null);
    putQuestionView = null;
  }
}
