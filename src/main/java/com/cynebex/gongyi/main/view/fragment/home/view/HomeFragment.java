/*
 * Shows the home screen: a banner, a horizontal list of attention items, and a stack of category
 * sections, each a title above a paged horizontal RecyclerView. A tab strip follows the vertical
 * scrolling. initView sets up the widgets and listeners, initData requests the data, and
 * returnHomeData fills the banner, list, tabs and sections. Tabs and scroll position stay in step
 * in both directions through categoryItemHeight, measured from the first section, with tabSyncLock
 * breaking the feedback loop. Nested scrolling of the section lists is switched on only once the
 * app bar's collapsible part has fully scrolled away.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenvotia.common.utils.DensityUtils;
import com.zenvotia.common.utils.DisplayUtils;
import com.zenvotia.report.base.BaseReportFragment;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.fragment.home.HomeContract;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeCategory;
import com.cynebex.gongyi.main.view.fragment.home.model.HomeVoBean;
import com.cynebex.gongyi.main.view.fragment.home.presenter.HomePresenter;
import com.cynebex.gongyi.view.EnhanceTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.concurrent.TimeUnit;

/**
 * 首页.
 */
public class HomeFragment extends BaseReportFragment<HomePresenter> implements HomeContract.IHomeView {

	@BindView(R.id.home_app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.home_app_bar_scroll)
    LinearLayout appBarScroll;
    @BindView(R.id.home_banner)
	Banner banner;
	@BindView(R.id.home_attention_recycler)
	RecyclerView attentionRecycler;
    @BindView(R.id.enhance_tab_layout)
    EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.home_category_item_container)
    LinearLayout categoryItemContainer;
    @BindView(R.id.sv_home_category_title_container)
    FrameLayout svCategoryItemContainer;
    @BindView(R.id.home_category_item_scroll)
    NestedScrollView nestedScrollView;
	//记录单个的CategoryItem的高度
	private int categoryItemHeight = 0;
    //滚动联动选中tab时，避免tab选中事件再去滚动scrollview
    private boolean tabSyncLock;
    /**
     * Kept so that onDestroyView can remove the listener from the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    /**
     * The section RecyclerViews built by returnHomeData, one per category item.
     */
    private View[] recyclerViewArray;

    /**
     * Note the inversion: true turns nested scrolling off for every section list, and false turns
     * it on. The method does nothing before Android 5.0, where View.setNestedScrollingEnabled does
     * not exist, or before returnHomeData has filled the array.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setRecyclerViewEnableScroll(boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        if (recyclerViewArray == null || recyclerViewArray.length == 0) {
            return;
        }
        for (View view : recyclerViewArray) {
            view.setNestedScrollingEnabled(!enable);
        }
    }

	/**
	 * Shows the content if the attention list has at least one item or at least one category
	 * section exists. Otherwise it shows the empty view, whose tap reloads through initData.
	 */
	public void displayEmptyLayout() {
		if (attentionRecycler != null && attentionRecycler.getAdapter() != null && attentionRecycler.getAdapter().getItemCount()!=0
				|| categoryItemContainer != null && categoryItemContainer.getChildCount() != 0){
			mllEmpty.setVisibility(View.GONE);
			fragmentLayout.setVisibility(View.VISIBLE);
		} else {
			mllEmpty.setVisibility(View.VISIBLE);
			fragmentLayout.setVisibility(View.GONE);
			mllEmpty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}
	}

	@BindView(R.id.home_fragment_layout)
	View fragmentLayout;
	@BindView(R.id.ll_empty)
	View mllEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public HomePresenter getPresenter() {
        return new HomePresenter();
    }

    @Override
    public void initData() {
        super.initData();
        // Loads the home data; the empty view's tap also calls this to retry.
        fragmentPresenter.getHomeData();
    }

    @Override
    public void initView() {
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        // Slides advance every 3 seconds (3000 ms).
        banner.setDelayTime((int)TimeUnit.SECONDS.toMillis(3));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        attentionRecycler.setLayoutManager(layoutManager);
        // Leaves 10dp of spacing between attention items.
        attentionRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(10f), 0));

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Jumps of 200 px or more, such as a scrollTo caused by tapping a tab, skip the
                // tab sync.
                if (Math.abs(scrollY - oldScrollY) < 200) {
                    //计算高度
                    int currentHeight = 0;
                    for (int i = 0 ; i < categoryItemContainer.getChildCount() ; i++) {
                        // The probe point is the vertical middle of the visible area, in content
                        // coordinates, and the loop assumes every section is categoryItemHeight
                        // tall. For example, height 600, extent 800 and scrollY 700 give 1100,
                        // which falls in 600..1200, so tab 1 is selected.
                        int findHeight = v.computeVerticalScrollExtent() / 2 + scrollY;
                        if (findHeight >= currentHeight && findHeight <= currentHeight + categoryItemHeight) {
                            // The lock stops onTabSelected from scrolling back to the tab's top
                            // while the tab follows the scroll.
                            tabSyncLock = true;
                            enhanceTabLayout.selectByIndex(i);
                            tabSyncLock = false;
                            break;
                        } else {
                            currentHeight += categoryItemHeight;
                        }
                    }
                }
                // At the very top, tab 0 is selected and the section lists lose nested scrolling
                // again.
                if (scrollY == 0) {
                    enhanceTabLayout.selectByIndex(0);
                    setRecyclerViewEnableScroll(true);
                }
            }
        });

        // Measures the app bar first, then the category title container, so both heights are known
        // before the offset listener is attached.
        DisplayUtils.getViewSize(appBarLayout, new DisplayUtils.MeasureViewSizeCallback() {
            @Override
            public void sizeCallback(View view, int width, final int appBarTotalHeight) {
                DisplayUtils.getViewSize(svCategoryItemContainer, new DisplayUtils.MeasureViewSizeCallback() {
                    @Override
                    public void sizeCallback(View view, int width, int height) {
                        //svCategoryItemContainer高度减去appBarLayout总高度，即为appBarLayout折叠时的偏移量
                        final int appFoldHeight = height - appBarTotalHeight;
                        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                                // i is the app bar offset: zero when expanded and negative as it
                                // collapses. The divider height is subtracted before the
                                // comparison.
                                float appBarCheckOffset = i - getResources().getDimension(R.dimen.divide_height);
                                //此处i为负数，appBarCheckOffset加上appBarLayout需要滚动的距离如果与svCategoryItemContainer原始高度相同，则说明appBarLayout
                                //的折叠部分刚好被滚动完，滚动超界则会出现那种滚动停滞的现象
                                if (appBarCheckOffset == appFoldHeight) {
                                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarScroll.getLayoutParams();
                                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                                    appBarScroll.setLayoutParams(params);
                                    //滚动完毕恢复recyclerView可滚动
                                    setRecyclerViewEnableScroll(false);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener added in initView before the view is torn down.
        appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
        super.onDestroyView();
    }

    @Override
    public void returnHomeData(HomeVoBean vo) {
        banner.setImages(vo.bannerList);
        banner.start();
        AttentionAdapter adapter = new AttentionAdapter(vo.attentionList);
        attentionRecycler.setAdapter(adapter);
        // Tapping a tab scrolls the section stack to index × categoryItemHeight, unless the scroll
        // listener holds tabSyncLock. For example, tab 2 with a height of 600 scrolls to 1200.
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabSyncLock) {
                    nestedScrollView.scrollTo(0, tab.getPosition() * categoryItemHeight);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        for (int i = 0 ; i < vo.categoryList.size() ; i++) {
            enhanceTabLayout.addTab(vo.categoryList.get(i));
        }
        // Tabs and sections come from separate lists, so tab i lines up with section i only if
        // categoryList and categoryItemList share order and length.
        recyclerViewArray = new View[vo.categoryItemList.size()];
        for (int i = 0 ; i < vo.categoryItemList.size() ; i++) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout
                    .home_recycler_item_category_item, null);
            HomeCategory.CategoryItem categoryItem = vo.categoryItemList.get(i);
            TextView title = view.findViewById(R.id.home_category_item_title);
            title.setText(categoryItem.name);
            RecyclerView recyclerView = view.findViewById(R.id.home_category_item_recycler);
            recyclerViewArray[i] = recyclerView;
            CategoryItemAdapter adapter1 = new CategoryItemAdapter(categoryItem.fundraisingInfoList);
            recyclerView.setAdapter(adapter1);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            categoryItemContainer.addView(view);
            // Only the first section is measured. Its height stands for every section in the
            // scroll and tab math, and it stays 0 until the callback runs.
            if (i == 0) {
                DisplayUtils.getViewSize(view, new DisplayUtils.MeasureViewSizeCallback() {
                    @Override
                    public void sizeCallback(View view, int width, int height) {
                        categoryItemHeight = height;
                    }
                });
            }
        }
        // Section lists start with nested scrolling off; the app bar offset listener turns it back
        // on.
        setRecyclerViewEnableScroll(true);
    }

}
