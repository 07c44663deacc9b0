/*
 * Binds a CategoryItemAdapter.SubViewHolder to its inflated row: the constructor finds each child
 * view by ID and stores it in the holder's fields, and unbind() clears them again. unbind() may
 * run only once per binding; a second call throws.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynebex.gongyi.R;

public class CategoryItemAdapter$SubViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind() sets this to null so that a repeated unbind can be detected.
   */
  private CategoryItemAdapter.SubViewHolder target;

  @UiThread
  public CategoryItemAdapter$SubViewHolder_ViewBinding(CategoryItemAdapter.SubViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the ID is missing from source or the view
    // has the wrong type, so the row layout must contain all six IDs.
    target.infoImage = Utils.findRequiredViewAsType(source, R.id.category_item_info_image, "field 'infoImage'", ImageView.class);
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.category_item_info_title, "field 'infoTitle'", TextView.class);
    target.shareCount = Utils.findRequiredViewAsType(source, R.id.category_item_info_share_count, "field 'shareCount'", TextView.class);
    target.donateCount = Utils.findRequiredViewAsType(source, R.id.category_item_info_donate_count, "field 'donateCount'", TextView.class);
    target.donate = Utils.findRequiredViewAsType(source, R.id.category_item_info_donate, "field 'donate'", TextView.class);
    // The divider is stored as a plain View, so no type check is made for it.
    target.divide = Utils.findRequiredView(source, R.id.category_item_info_divide, "field 'divide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryItemAdapter.SubViewHolder target = this.target;
    // Rejects a second unbind once target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoImage = null;
    target.infoTitle = null;
    target.shareCount = null;
    target.donateCount = null;
    target.donate = null;
    target.divide = null;
  }
}
