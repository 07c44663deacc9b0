/*
 * Fills each row of the nested history list inside a help card from one detail entry: the entry's
 * item text and its operation time, formatted as year-month-day hour-minute-second.
 */
package com.cynebex.gongyi.main.view.fragment.mine.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvotia.common.utils.DateUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.fragment.mine.entity.HelpBean;

import java.util.List;

public class HelpShareAndAmountAdapter extends BaseQuickAdapter<HelpBean.HelpRecordListBean.HelpRecordDetailVoListBean, BaseViewHolder> {

    public HelpShareAndAmountAdapter(@Nullable List<HelpBean.HelpRecordListBean.HelpRecordDetailVoListBean> data) {
        // The row layout is fixed here and must contain tv_time and tv_content.
        super(R.layout.mine_recycler_helpandshare_item, data);

    }

    @Override
    protected final void convert(BaseViewHolder holder, HelpBean.HelpRecordListBean.HelpRecordDetailVoListBean bean){
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_content = holder.getView(R.id.tv_content);

        tv_content.setText(bean.getItem());
        // formatDateTimeMs takes the pattern first and the time second, the reverse of the
        // getDateStr call in the info adapter.
        tv_time.setText(DateUtils.formatDateTimeMs(DateUtils.Format.Y_M_d_H_m_s.getFormatStr(),bean.getOperationTime()));
    }
}
