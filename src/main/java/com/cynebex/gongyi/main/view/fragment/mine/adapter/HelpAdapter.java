/*
 * Binds each help record to a card: image, activity name, a summary line with the share count and
 * donation amount in bold, and a status label from a numeric code. When the record has detail
 * entries, a nested vertical list driven by HelpShareAndAmountAdapter shows them; otherwise that
 * list is hidden. Tapping the card sends a "mine_case" report with the record's info number, then
 * opens the case page for that number in a web view titled with the app name.
 */
package com.cynebex.gongyi.main.view.fragment.mine.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvotia.common.utils.Utils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;

import java.util.List;

/**
 * 帮助列表适配器
 */
public class HelpAdapter extends BaseQuickAdapter<HelpBean.HelpRecordListBean, BaseViewHolder> {


    /**
     * The row layout is fixed here, and convert expects iv_helpImg, tv_help_state, tv_title,
     * tv_content and rv_help_history in it.
     */
    public HelpAdapter( @Nullable List<HelpBean.HelpRecordListBean> data) {
        super(R.layout.mine_recycler_help_item, data);
    }

    @Override
    protected final void convert(final BaseViewHolder holder, final HelpBean.HelpRecordListBean bean){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infoNum = bean.getInfoNum();

                // Concatenating with "" turns a null info number into the text "null" in the
                // report.
                ReportUtils.getInstance().businessCustomReport("mine_case", new CustomParams().addParam("caseid", infoNum+""));
                // The case page address is the fixed prefix plus the info number, so a null number
                // yields a URL ending in "null".
                WebViewUtils.startWebView(mContext, "https://www.charity-platform.example/case/"+infoNum, v.getResources().getString(R.string.app_name));
            }
        });
        ImageView iv_helpImg = holder.getView(R.id.iv_helpImg);

        TextView tv_help_state = holder.getView(R.id.tv_help_state);

        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        RecyclerView rv_help_history = holder.getView(R.id.rv_help_history);
        Glide.with(mContext).load(bean.getImgUrl()).into(iv_helpImg);
        tv_title.setText(bean.getActivityName());
        // For example, 12 shares and 50 yuan give "总计转发12次，帮助金额50元"; the spans below are placed by
        // searching this text for marker characters.
        String shareText = "总计转发" + bean.getShareCountSum() + "次，帮助金额" + bean.getDonationAmountSum()+"元";
        SpannableStringBuilder style=new SpannableStringBuilder(shareText);
        int shareTextColorReal = Color.parseColor("#333333");
        int shareTextColorExport = Color.parseColor("#333333");
        ForegroundColorSpan colorReal = new ForegroundColorSpan(shareTextColorReal);
        ForegroundColorSpan colorExport = new ForegroundColorSpan(shareTextColorExport);
        // In the example, "发" is at 3 and "次" at 6, so the span [4, 6) covers exactly "12";
        // indexOf finds the first match, and the numbers contain no such characters.
        int index = shareText.indexOf("发") + 1;
        int i = shareText.indexOf("次");
        style.setSpan(colorReal,index,i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        style.setSpan(boldSpan,index,i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // In the example, "额" is at 11 and "元" at 14, so the span [12, 15) covers "50元", including
        // the unit character, unlike the share span.
        int index2 = shareText.indexOf("额") + 1;
        int i2 = shareText.indexOf("元") + 1;
        style.setSpan(colorExport,index2,i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
        style.setSpan(boldSpan2,index2,i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(style);
        setState(bean.getInfoStatus(), tv_help_state);
        List<HelpBean.HelpRecordListBean.HelpRecordDetailVoListBean> helpRecordDetailVoList = bean.getHelpRecordDetailVoList();
        // With no detail entries, the nested list is hidden, so a recycled card does not show the
        // history of the record it last held.
        if (Utils.isCollectionEmpty(helpRecordDetailVoList)){
            rv_help_history.setVisibility(View.GONE);
        }else {
            rv_help_history.setVisibility(View.VISIBLE);

            // A new layout manager and adapter are built on every bind and replace whatever a
            // recycled card had.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_help_history.setLayoutManager(linearLayoutManager);
            rv_help_history.setFocusableInTouchMode(false);
            rv_help_history.requestFocus();
            HelpShareAndAmountAdapter adapter = new HelpShareAndAmountAdapter(helpRecordDetailVoList);
            rv_help_history.setAdapter(adapter);
        }


    }

    /**
     * Codes 0 to 7 map to fixed Chinese status labels; any other code sets empty text, which also
     * clears a label left on a recycled card.
     */
    private static void setState(int infoStatus, TextView tv_help_state) {
        String text ="";
        switch (infoStatus) {
            case 0:
                text = "编辑中";
                break;
            case 1:
                text = "已创建";
                break;
            case 2:
                text = "审核通过";
                break;
            case 3:
                text = "募款中";
                break;
            case 4:
                text = "执行中";
                break;
            case 5:
                text = "项目结束";
                break;
            case 6:
                text = "驳回";
                break;
            case 7:
                text = "暂停募捐";
                break;

            default:

                break;
        }

        tv_help_state.setText(text);

    }
}
