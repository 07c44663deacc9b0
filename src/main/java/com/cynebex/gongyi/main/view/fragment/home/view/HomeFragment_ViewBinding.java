/*
 * Wires a HomeFragment's view fields to views found by resource id under a source view, and clears
 * those fields again on unbind. The constructor looks up each required view, casting it to the
 * field's type where a class is given, and keeps the target so that unbind can null the same
 * fields later. Each binding can be unbound only once, because unbind empties the stored target
 * first and a second call then throws.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynebex.gongyi.R;
import com.cynebex.gongyi.view.EnhanceTabLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // If an id is not found in the layout, the lookup throws, and the quoted text names the field
    // in the error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'banner'", Banner.class);
    target.attentionRecycler = Utils.findRequiredViewAsType(source, R.id.home_attention_recycler, "field 'attentionRecycler'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.home_category_item_scroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.categoryItemContainer = Utils.findRequiredViewAsType(source, R.id.home_category_item_container, "field 'categoryItemContainer'", LinearLayout.class);
    target.svCategoryItemContainer = Utils.findRequiredViewAsType(source, R.id.sv_home_category_title_container, "field 'svCategoryItemContainer'", FrameLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.home_app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.appBarScroll = Utils.findRequiredViewAsType(source, R.id.home_app_bar_scroll, "field 'appBarScroll'", LinearLayout.class);
    target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
    // These two fields are plain View, so no type cast is made for them.
    target.mllEmpty = Utils.findRequiredView(source, R.id.ll_empty, "field 'mllEmpty'");
    target.fragmentLayout = Utils.findRequiredView(source, R.id.home_fragment_layout, "field 'fragmentLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because the stored target is cleared before the fields, a repeated unbind hits the check
    // above instead of running twice.
    this.target = null;

    // Nulling the fields drops the fragment's references into the view tree, so the views can be
    // released once the fragment's view is gone.
    target.banner = null;
    target.attentionRecycler = null;
    target.nestedScrollView = null;
    target.categoryItemContainer = null;
    target.svCategoryItemContainer = null;
    target.appBarLayout = null;
    target.appBarScroll = null;
    target.enhanceTabLayout = null;
    target.mllEmpty = null;
    target.fragmentLayout = null;
  }
}
