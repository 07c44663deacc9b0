/*
 * Fills each row of an info list from one InfoEntity.ListBean: title, creation date in a Chinese
 * month-day format, content text, and an optional picture. The picture URL is not a field of the
 * item; it is read from the item's appExt JSON string, parsed into InfoEntity.ListBean.AppExt, and
 * Glide loads it only when messagePattern and its imgUrl are both present. Tapping the row's root
 * view opens the item's url in a web view titled with the item's title.
 */
package com.cynebex.gongyi.main.view.fragment.info.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvotia.common.utils.DateUtils;
import com.zenvotia.common.utils.JsonUtils;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;

import java.util.List;

public class InfoAdapter extends BaseQuickAdapter<InfoEntity.ListBean, BaseViewHolder> {

    /**
     * The layout passed in must contain tv_money, tv_date, tv_text, iv_img and ll_root, since
     * convert looks up each of them by id.
     */
    public InfoAdapter(int layoutResId, @Nullable List<InfoEntity.ListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected final void convert(BaseViewHolder holder, final InfoEntity.ListBean bean) {

        holder.setText(R.id.tv_money, bean.getTitle());
        holder.setText(R.id.tv_date,
                DateUtils.getDateStr(bean.getCreateTime(),
                        DateUtils.Format.M_D_CHINESE.getFormatStr()));
        holder.setText(R.id.tv_text, bean.getContent());
        String appExt = bean.getAppExt();

        // The parse result and each nested level are null-checked below before use, so an item
        // with no usable appExt falls through to the default picture.
        InfoEntity.ListBean.AppExt ext = JsonUtils.Gson2Bean(appExt, InfoEntity.ListBean.AppExt.class);
        // With no image URL, any pending load is cleared and the default picture shown, so a
        // recycled row does not keep the image it last showed.
        if (ext != null && ext.getMessagePattern() != null && ext.getMessagePattern().getImgUrl() != null) {
            Glide.with(mContext).
                    load(ext.getMessagePattern().getImgUrl())
                    .crossFade()
                    .error(R.mipmap.info_def)
                    .placeholder(R.mipmap.info_def)
                    .into((ImageView) holder.getView(R.id.iv_img));
        } else {
            ImageView image = holder.getView(R.id.iv_img);
            Glide.clear(image);
            image.setImageResource(R.mipmap.info_def);
        }

        // The listener is set again on every bind, so a recycled row always opens the bean it
        // currently shows rather than the one it was first bound to.
        holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewUtils.startWebView(mContext, bean.getUrl(), bean.getTitle());
            }
        });
    }
}
