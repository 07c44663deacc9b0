/*
 * Hosts a TabLayout, which must be the first child in XML, and draws each tab as a custom view
 * holding a text label and an indicator bar. The constructors read the styled attributes into
 * fields. onFinishInflate then picks up the TabLayout, hides its built-in indicator and installs a
 * listener that restyles every tab on selection. Because mTabLayout is only assigned in
 * onFinishInflate, addTab, selectByIndex and the listener methods need inflation to have finished
 * first. setupWithViewPager adds a second listener that moves the pager and repeats the colour and
 * indicator styling.
 */
package com.cynebex.gongyi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynebex.gongyi.R;

import java.lang.ref.WeakReference;

/**
 * @Description 增强tablayout，使用时的具体实现类 使用属性可自定义 EnhanceTabLayout 标签
 */
public class EnhanceTabLayout extends FrameLayout {


    /**
     * Builds one tab's custom view. Indicator size is applied only when the width is above zero,
     * so with the default width of 0 the layout's own indicator size stays. Text size is set in px
     * because getDimension already returns px.
     */
    private View getTabView(Context context, String title, float indicatorW, float indicatorH, float textSize) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_tab_item_layout, null);
        TextView tabView = view.findViewById(R.id.tab_item_text);
        if (indicatorW > 0) {
            View indicator = view.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = (int) indicatorW;
            params.height = (int) indicatorH;
            indicator.setLayoutParams(params);
        }
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        tabView.setText(title);
        return view;
    }

    /**
     * Colours and sizes come from readAttr and are used only when tabs are built or a selection is
     * restyled.
     */
    private int mSelectTextColor;
    private int mUnSelectTextColor;
    private int mSelectIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mTabTextSize;
    /**
     * A value of 1 gives MODE_FIXED, and any other value, including the default 2, gives
     * MODE_SCROLLABLE.
     */
    private int mTabMode;

    private TabLayout mTabLayout;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);
    }

    private void readAttr(Context context, AttributeSet attrs) {
        // When attrs is null, as from the one-argument constructor, the fallback values below
        // apply unless the theme supplies the attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        // A missing color falls back to 0, which is fully transparent.
        mSelectIndicatorColor = typedArray.getColor(R.styleable.EnhanceTabLayout_enhanceIndicatorColor, 0);
        mUnSelectTextColor = typedArray.getColor(R.styleable.EnhanceTabLayout_enhanceTextColor, 0);
        mSelectTextColor = typedArray.getColor(R.styleable.EnhanceTabLayout_enhanceSelectTextColor, 0);
        //单位是px
        mIndicatorHeight = typedArray.getDimension(R.styleable.EnhanceTabLayout_enhanceIndicatorHeight, 1);
        // Fallbacks are raw px rather than dp or sp: 1px height, 0 width (which keeps the layout's
        // indicator size in getTabView) and 13px text.
        mIndicatorWidth = typedArray.getDimension(R.styleable.EnhanceTabLayout_enhanceIndicatorWidth, 0);
        mTabTextSize = typedArray.getDimension(R.styleable.EnhanceTabLayout_enhanceTextSize, 13);
        mTabMode = typedArray.getInt(R.styleable.EnhanceTabLayout_enhanceWidthMode, 2);
        // Recycling returns the shared array to its pool, and the fields keep their own copies of
        // the values.
        typedArray.recycle();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    public void addTab(String title) {
        // A new tab shows no selection colours until a tab-selected callback restyles all tabs.
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(getContext(), title,mIndicatorWidth,mIndicatorHeight,mTabTextSize)));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast throws ClassCastException if child 0 is not a TabLayout, and a layout with no
        // children gives null here.
        mTabLayout = (TabLayout) getChildAt(0);
        // The stock indicator is made transparent because each custom view draws its own indicator
        // bar.
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        //底部对齐
        mTabLayout.setTabGravity(Gravity.BOTTOM);
        //设置tab模式
        mTabLayout.setTabMode((mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //每次选中一个，都要所有都变成 非选中状态
                for (int index = 0; index < mTabLayout.getTabCount(); index++) {
                    View customView = mTabLayout.getTabAt(index).getCustomView();
                    if (customView == null) {
                        return;
                    }
                    TextView tabText = customView.findViewById(R.id.tab_item_text);
                    TextPaint tabPaint = tabText.getPaint();
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    // The selected tab gets the select colour, fake bold and a visible coloured
                    // indicator. INVISIBLE, rather than GONE, keeps the indicator's space so tab
                    // heights stay equal.
                    if (index == tab.getPosition()) {
                        tabText.setTextColor(mSelectTextColor);
                        tabPaint.setFakeBoldText(true);
                        indicatorView.setBackgroundColor(mSelectIndicatorColor);
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        tabText.setTextColor(mUnSelectTextColor);
                        tabPaint.setFakeBoldText(false);
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void selectByIndex(int index) {
        // An index outside 0 to count-1 makes getTabAt return null, and select() then throws
        // NullPointerException.
        mTabLayout.getTabAt(index).select();
    }

    public void setupWithViewPager(@Nullable final ViewPager viewPager) {
        // Only the tab-to-pager direction is wired: the listener moves the pager when a tab is
        // selected, and page swipes are not fed back to the tabs here.
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager,this));
    }

    /**
     * Keeps the layout through a weak reference so the listener does not hold it alive, and
     * repeats the colour and indicator styling without the bold toggle.
     */
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager mViewPager;
        private final WeakReference<EnhanceTabLayout> mTabLayoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, EnhanceTabLayout tabLayout) {
            mViewPager = viewPager;
            mTabLayoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager switches first, so paging still works after the weak reference has been
            // cleared.
            mViewPager.setCurrentItem(tab.getPosition());

            EnhanceTabLayout mTabLayoutReal = mTabLayoutRef.get();
            if (mTabLayoutReal != null) {
                for (int index = 0; index < mTabLayoutReal.mTabLayout.getTabCount(); index++) {
                    View customView = mTabLayoutReal.mTabLayout.getTabAt(index).getCustomView();
                    if (customView == null) {
                        return;
                    }
                    TextView tabText = customView.findViewById(R.id.tab_item_text);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    if (index == tab.getPosition()) {
                        tabText.setTextColor(mTabLayoutReal.mSelectTextColor);
                        indicatorView.setBackgroundColor(mTabLayoutReal.mSelectIndicatorColor);
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        tabText.setTextColor(mTabLayoutReal.mUnSelectTextColor);
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }


        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
