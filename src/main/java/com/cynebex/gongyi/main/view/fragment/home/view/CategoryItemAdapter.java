/*
 * Pages a category's fundraising entries into a horizontal RecyclerView, three entries per page.
 * getItemCount turns the entry count into a page count, and onCreateViewHolder makes an empty
 * vertical LinearLayout for each page. onBindViewHolder has ViewHolder.init inflate one
 * SubViewHolder row per entry on that page, then fills each row with its image, title, colored
 * counts and click handlers. Rows are rebuilt on every bind, so a recycled page keeps no rows,
 * listeners or divider visibility from its earlier position.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenvotia.common.base.BaseViewHolder;
import com.zenvotia.common.utils.DensityUtils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 分页，每一页展示的item数量 */
	private final static int PAGE_COUNT = 3;
	/**
	 * Entries in display order: entry j lands on page j / PAGE_COUNT, at row j % PAGE_COUNT. The
	 * list passed in is held directly, not copied.
	 */
	private List<HomeCategory.CategoryItem.CategoryItemInfo> data;

	public CategoryItemAdapter(List<HomeCategory.CategoryItem.CategoryItemInfo> data) {
		this.data = data;
	}

	@Override
	public int getItemCount() {
		// Rounds up so that a partial last page still counts: 7 entries give ceil(7/3) = 3 pages,
		// and 0 entries give 0.
		return (int) Math.ceil((float)data.size() / PAGE_COUNT);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final Context context = holder.itemView.getContext();
		final ViewHolder viewHolder = (ViewHolder)holder;
		//一个页面的结束位置
		final int pageEnd = (position + 1) * PAGE_COUNT;
		// A page gets a full PAGE_COUNT rows when its end fits in the list, and the remainder
		// otherwise. With 7 entries, page 2 has pageEnd 9 > 7, so it gets 7 - 6 = 1 row.
		viewHolder.init(data.size() >= pageEnd ? PAGE_COUNT : data.size() - position * PAGE_COUNT, data.size() <= PAGE_COUNT);
		// Walks the entries that belong to this page and stops early on a short last page.
		for (int j = position * PAGE_COUNT; j < pageEnd; j++) {
			if (j >= data.size()) {
				break;
			}
			final HomeCategory.CategoryItem.CategoryItemInfo info = data.get(j);

			// Row index within the page, 0 to PAGE_COUNT - 1. It picks the SubViewHolder and is
			// also the reported index.
			final int viewIndex = j - position * PAGE_COUNT;

			// A ViewTarget puts the loaded drawable straight into the row image. Glide caches the
			// transformed result on disk.
			Glide.with(context)
					.load(info.image)
					.diskCacheStrategy(DiskCacheStrategy.RESULT).into(new ViewTarget<ImageView, GlideDrawable>(viewHolder.infoViews.get(viewIndex).infoImage) {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					view.setImageDrawable(resource);
				}
			});
			viewHolder.infoViews.get(viewIndex).infoTitle.setText(info.activityName);

			ForegroundColorSpan shareCountColorSpan = new ForegroundColorSpan(context.getResources()
					.getColor(R.color.color_yellow));
			SpannableString shareCountString = new SpannableString(String.format(context.getResources().getString(R.string.category_item_info_share_count), info.shareCount));
			// Colors only as many leading characters as shareCount has digits, so the number is
			// highlighted when the format string starts with it. For example, shareCount 125
			// colors characters 0 to 2.
			shareCountString.setSpan(shareCountColorSpan, 0, String.valueOf(info.shareCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.infoViews.get(viewIndex).shareCount.setText(shareCountString);

			SpannableString donateCountString = new SpannableString(String.format(context.getResources().getString(R.string.category_item_info_donation_count), info.donateCount));
			// The same leading-digits highlight is applied to donateCount, reusing the share
			// count's span instance.
			donateCountString.setSpan(shareCountColorSpan, 0, String.valueOf(info.donateCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.infoViews.get(viewIndex).donateCount.setText(donateCountString);

			// Tapping a row opens the case page for infoNum and reports the row index, the case id
			// and the page position.
			viewHolder.infoViews.get(viewIndex).rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewUtils.startWebView(v.getContext(), "https://www.cynebex.com/gongyi/case/" + info.infoNum, v.getResources().getString(R.string.app_name));
					ReportUtils.getInstance().businessCustomReport("index_model_case", new CustomParams()
							.addParam("index", String.valueOf(viewIndex))
							.addParam("caseid", info.infoNum)
							.addParam("show", String.valueOf(position)));
				}
			});
			// The donate button is clickable only for entries in the donating state. Other entries
			// get a disabled button and no listener, which is enough because init inflated fresh
			// rows.
			if (info.infoStatus == MainActivity.INFO_STATUS_DONATIONING){
				viewHolder.infoViews.get(viewIndex).donate.setEnabled(true);
				viewHolder.infoViews.get(viewIndex).donate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewUtils.startWebViewLogin((Activity) v.getContext(), "https://www.cynebex.com/gongyi/donate/" + info.infoNum,
								v.getResources().getString(R.string.app_name));
						ReportUtils.getInstance().businessCustomReport("index_model_donation", new CustomParams()
								.addParam("index", String.valueOf(viewIndex))
								.addParam("caseid", info.infoNum)
								.addParam("show", String.valueOf(position)));
					}
				});
			} else {
				viewHolder.infoViews.get(viewIndex).donate.setEnabled(false);
			}
			// The divider is hidden after the last row of a full page (j % 3 == 2). When the whole
			// list has fewer than three entries, it is also hidden after the final entry; with 2
			// entries, for example, row 1 loses its divider.
			if (j % PAGE_COUNT == PAGE_COUNT - 1 || data.size() < PAGE_COUNT && j == data.size() - 1) {
				//每条之间的分割
				viewHolder.infoViews.get(viewIndex).divide.setVisibility(View.GONE);
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Each page starts as an empty vertical container; init adds its rows during binding.
		LinearLayout linearLayout = new LinearLayout(parent.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
				.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//精确首页recycler的间隙
		layoutParams.leftMargin = DensityUtils.dp2px(32);
		// The left margin is a fixed 32dp, while the right margin comes from a dimension resource.
		layoutParams.rightMargin = (int)parent.getResources().getDimension(R.dimen.home_recycler_category_side);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(layoutParams);
		return new ViewHolder(linearLayout);
	}

	/**
	 * Holds one page. infoViews is replaced on every init call and is indexed by row within the
	 * page.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		List<SubViewHolder> infoViews;

		public ViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Removes all old rows, then inflates count new ones, each MATCH_PARENT wide with a fixed
		 * height from resources. A count of 0 leaves the page empty.
		 */
		public void init(int count, boolean singlePage) {
			infoViews = new ArrayList<>();
			//复用时清除上次绑定添加的子项
			((LinearLayout)this.itemView).removeAllViews();
			for (int i = 0 ; i < count ; i++) {
				View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout
						.home_category_item_info_view, null);
				//精确首页每个item的具体高度
				RecyclerView.LayoutParams recyclerViewLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT, (int) itemView.getResources().getDimension(R.dimen.home_category_item_view_height));
				view.setLayoutParams(recyclerViewLayoutParams);
				((LinearLayout)this.itemView).addView(view);
				// Rows go into infoViews in the same order as into the layout, so infoViews.get(i)
				// matches child i.
				infoViews.add(new SubViewHolder(view));
			}
		}

	}

	/**
	 * 项目一览的单个项
	 */
	public static class SubViewHolder extends BaseViewHolder {
		@BindView(R.id.category_item_info_divide)
		View divide;
		@BindView(R.id.category_item_info_image)
		ImageView infoImage;
		@BindView(R.id.category_item_info_title)
		TextView infoTitle;
		@BindView(R.id.category_item_info_share_count)
		TextView shareCount;
		@BindView(R.id.category_item_info_donate_count)
		TextView donateCount;
		@BindView(R.id.category_item_info_donate)
		TextView donate;
		/**
		 * The inflated row itself, kept so that the whole row can receive the open-case click.
		 */
		View rootView;

		public SubViewHolder(View itemView) {
			this.onCreate(itemView);
			rootView = itemView;
		}
	}

}
