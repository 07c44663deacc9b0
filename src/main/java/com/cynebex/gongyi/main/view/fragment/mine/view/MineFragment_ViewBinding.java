/*
 * Connects a MineFragment to the views of an already inflated layout and routes taps to the
 * fragment's onViewClicked. The constructor looks up each view by resource id and casts it into
 * the matching fragment field. For five clickable views it also attaches a debouncing listener
 * that passes the tapped view to that one handler, which tells them apart by id. Its own
 * references to those five views let unbind detach the listeners later. Each binding may be
 * unbound once, after which the fragment's bound fields are null.
 */
package com.cynebex.gongyi.main.view.fragment.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvotia.common.view.CircleImageView;
import com.cynebex.gongyi.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks this binding as already cleared, which is how a second
   * unbind is detected.
   */
  private MineFragment target;

  /**
   * Used only so unbind can clear the click listener on the impact row, since the fragment field
   * is nulled before listeners are removed.
   */
  private View viewLLImpact;

  private View viewHelpProjectAmount;

  private View viewHelpMoneyAmount;

  private View viewSetting;

  private View viewEmptyHistory;

  /**
   * The caller passes the inflated root as source, and every id looked up below must exist
   * somewhere under it.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing under source or the view has another type; the
    // quoted text names the field in that error.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvProjectCount = Utils.findRequiredViewAsType(source, R.id.tv_project_count, "field 'mTvProjectCount'", TextView.class);
    target.mTvImpact = Utils.findRequiredViewAsType(source, R.id.tv_impact, "field 'mTvImpact'", TextView.class);
    target.mTvImpactDesc = Utils.findRequiredViewAsType(source, R.id.tv_impact_desc, "field 'mTvImpactDesc'", TextView.class);
    // Clickable views are first fetched as plain Views so the same object can both fill the typed
    // field and carry the listener.
    view = Utils.findRequiredView(source, R.id.ll_tv_impact, "field 'mLLImpact' and method 'onViewClicked'");
    target.mLLImpact = Utils.castView(view, R.id.ll_tv_impact, "field 'mLLImpact'", LinearLayout.class);
    viewLLImpact = view;
    // The debouncing listener drops a repeat tap that arrives before the main loop runs again, so
    // a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_helpProjectAmount, "field 'll_helpProjectAmount' and method 'onViewClicked'");
    target.ll_helpProjectAmount = Utils.castView(view, R.id.ll_helpProjectAmount, "field 'll_helpProjectAmount'", LinearLayout.class);
    viewHelpProjectAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_helpMoneyAmount, "field 'll_helpMoneyAmount' and method 'onViewClicked'");
    target.ll_helpMoneyAmount = Utils.castView(view, R.id.ll_helpMoneyAmount, "field 'll_helpMoneyAmount'", LinearLayout.class);
    viewHelpMoneyAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The money text view is bound for display only and gets no listener, unlike the two rows just
    // before it.
    target.mTvMoneyAmount = Utils.findRequiredViewAsType(source, R.id.tv_money_amount, "field 'mTvMoneyAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIVSetting' and method 'onViewClicked'");
    target.mIVSetting = Utils.castView(view, R.id.iv_setting, "field 'mIVSetting'", ImageView.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help_emptyHistory, "field 'mRlHelpEmptyHistory' and method 'onViewClicked'");
    target.mRlHelpEmptyHistory = Utils.castView(view, R.id.rl_help_emptyHistory, "field 'mRlHelpEmptyHistory'", RelativeLayout.class);
    viewEmptyHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The history list and its refresh container are bound without listeners.
    target.mRcHelpHistory = Utils.findRequiredViewAsType(source, R.id.rc_helpHistory, "field 'mRcHelpHistory'", RecyclerView.class);
    target.refreshCourse = Utils.findRequiredViewAsType(source, R.id.sr_history_refresh, "field 'refreshCourse'", SmartRefreshLayout.class);
  }

  /**
   * CallSuper requires any overriding subclass to call this, or these bindings stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before anything else, so a second call
    // reaches the exception instead of clearing twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment fields lets the views be released while the fragment object lives on;
    // code reading them after unbind sees null.
    target.mIvHead = null;
    target.mTvName = null;
    target.mTvProjectCount = null;
    target.mTvImpact = null;
    target.mTvImpactDesc = null;
    target.mLLImpact = null;
    target.ll_helpProjectAmount = null;
    target.ll_helpMoneyAmount = null;
    target.mTvMoneyAmount = null;
    target.mIVSetting = null;
    target.mRlHelpEmptyHistory = null;
    target.mRcHelpHistory = null;
    target.refreshCourse = null;

    // Listeners are removed through the stored references because the fragment fields were nulled
    // just above.
    viewLLImpact.setOnClickListener(null);
    viewLLImpact = null;
    viewHelpProjectAmount.setOnClickListener(null);
    viewHelpProjectAmount = null;
    viewHelpMoneyAmount.setOnClickListener(null);
    viewHelpMoneyAmount = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewEmptyHistory.setOnClickListener(null);
    viewEmptyHistory = null;
  }
}
