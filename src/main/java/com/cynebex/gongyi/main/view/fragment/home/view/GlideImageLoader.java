/*
 * Loads home banner slides for the banner widget. displayImage gets one image-list entry with its
 * slide position, fetches the picture with Glide and makes the slide open the entry's link.
 * Entries must be HomeBanner.BannerItem objects, or the cast fails.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeBanner;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页轮播图加载器.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, final int position, Object path, final ImageView view)  {
        final HomeBanner.BannerItem item = (HomeBanner.BannerItem) path;

        // When Glide delivers the drawable to the SimpleTarget, it is set as the view's
        // background, not as its image.
        Glide.with(context)
                .load(item.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                view.setBackground(resource);
            }
        });

        // A tap opens directUrl in the web view and reports the slide position and banner id. The
        // listener is replaced each time the slide is displayed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewUtils.startWebView(v.getContext(), item.directUrl, v.getResources().getString(R.string.app_name));
                ReportUtils.getInstance().businessCustomReport("index_banner", new CustomParams()
                        .addParam("index", String.valueOf(position))
                        .addParam("caseid", String.valueOf(item.id)));
            }
        });
    }
}
