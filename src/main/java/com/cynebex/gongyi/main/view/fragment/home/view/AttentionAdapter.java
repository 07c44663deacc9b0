/*
 * Binds each fundraising case of the attention list into a row built from
 * home_attention_item_view. convert loads the cover image with Glide, fills the title, amounts,
 * donor and share counts and the progress bar, then wires three click actions: the row opens the
 * case page, the donate button opens the donation page, and the share button shares the case or
 * asks for login. Each click also sends a report event with the row's position and the case's
 * infoNum.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.modular.launcher.LoginLauncher;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeAttention;
import com.cynebex.gongyi.view.ArrowShadow;

import java.util.List;

/**
 * Binds AttentionItem rows to home_attention_item_view.
 */
public class AttentionAdapter extends BaseQuickAdapter<HomeAttention.AttentionItem, BaseViewHolder> {
    /**
     * The list may be null; it is passed straight to BaseQuickAdapter along with the row layout.
     */
    public AttentionAdapter(@Nullable List<HomeAttention.AttentionItem> data) {
        super(R.layout.home_attention_item_view, data);
    }

    @Override
    protected final void convert(final BaseViewHolder holder, final HomeAttention.AttentionItem item) {
        // A ViewTarget on the cover image view whose only job, when the load finishes, is to show
        // the drawable.
        ViewTarget<ImageView, GlideDrawable> viewTarget = new ViewTarget<ImageView, GlideDrawable>(holder.getView(R.id.attention_item_pic)) {

            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable>
                    glideAnimation) {
                view.setImageDrawable(glideDrawable);
            }
        };
        // The image is set by hand when it is ready; a load into the same view clears the earlier
        // one, so a recycled holder gets no late image from its earlier item.
        Glide.with(mContext).load(item.image).diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewTarget);
        // Share counts above 9999 show as 9999+, and the progress ratio is raised divided by
        // target, kept at 0 when the target is 0 to avoid dividing by zero; for example 2500 of
        // 10000 gives 0.25.
        TextView tv_title = holder.getView(R.id.attention_item_title);
        tv_title.setText(item.title);
        ((TextView)holder.getView(R.id.attention_item_donation_current)).setText(String.valueOf(item.currentDonate));
        ((TextView)holder.getView(R.id.attention_item_donation_total)).setText(String.valueOf(item.totalDonate));
        ((TextView)holder.getView(R.id.attention_item_donation_count)).setText(String.format(mContext.getResources().getString(R.string.attention_donation_count), item.donateCount));
        ((TextView)holder.getView(R.id.attention_item_share_count)).setText(item.shareCount > 9999 ? "9999+" : String.valueOf(item.shareCount));
        ((ArrowShadow)holder.getView(R.id.attention_item_donation_schedule)).setRatio(item.totalDonate == 0 ? 0 : (float)item.currentDonate / item.totalDonate);
        // The position for the report is read when the click happens, so it reflects the row's
        // current place in the layout rather than its place at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewUtils.startWebView(mContext,"https://www.charity.example/welfare/case/"+item.infoNum,view.getResources().getString(R.string.app_name));
                ReportUtils.getInstance().businessCustomReport("index_focus_case",
                        new CustomParams().addParam("index",String.valueOf(holder.getLayoutPosition())).addParam("caseid",item.infoNum));
            }
        });
        View donation = holder.getView(R.id.attention_item_donation);
        // only cases in status 3 accept donations
        if(item.infoStatus == MainActivity.INFO_STATUS_DONATIONING) {
            // Holders are recycled, so both branches set the enabled state; otherwise a row could
            // keep an earlier item's state.
            donation.setEnabled(true);
            donation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mContext is cast to Activity here and in the share handler, so the adapter
                    // must be created with an Activity context.
                    WebViewUtils.startWebViewLogin((Activity) mContext,"https://www.charity.example/welfare/donate/"+item.infoNum,view.getResources().getString(R.string.app_name));
                    ReportUtils.getInstance().businessCustomReport("index_focus_donation",
                            new CustomParams().addParam("index",String.valueOf(holder.getLayoutPosition())).addParam("caseid",item.infoNum));
                }
            });
        }else{
            // A listener left from an earlier item stays attached, but a disabled view does not
            // deliver clicks.
            donation.setEnabled(false);
        }
        View share = holder.getView(R.id.attention_item_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the share screen with the case URL, title, image and id;
                // others are sent to login with FLAG_ACTIVITY_CLEAR_TASK, and the report below
                // fires either way.
                if(TokenManager.getInstance().isLogin()){
                    WXShareActivity.startActivity((Activity) mContext,"https://www.charity.example/welfare/case/"+item.infoNum,item.title,null,item.image,item.infoNum);
                }else {
                    LoginLauncher.launcherLogin((Activity) view.getContext(),Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                ReportUtils.getInstance().businessCustomReport("index_focus_share",
                        new CustomParams().addParam("index",String.valueOf(holder.getLayoutPosition())).addParam("caseid",item.infoNum));
            }
        });
    }
}
