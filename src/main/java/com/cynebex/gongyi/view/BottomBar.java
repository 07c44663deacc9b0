/*
 * Draws the items of a bottom tab bar on its own canvas and turns taps into fragment switches.
 * Callers chain setContainer, colours, listener and addItem, then call build. build shows item 0
 * through a FragmentManager transaction on the host activity. The fragment, title and icon lists
 * are parallel, so index i in one list matches index i in the others. currentIndex picks which
 * icon and colour each item draws, and redIndex picks where a red dot is drawn.
 */
package com.cynebex.gongyi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvotia.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每一项一个图标和标题，点击切换容器中的Fragment；选中项用after图标与颜色，其余用before。
 * Fragment在第一次切换到时才添加。
 */
public class BottomBar extends View {

    /**
     * Returning true from onClick cancels the switch; performClick still runs.
     */
    public interface BottomBarListener {
        /**
         * @return true 拦截本次切换
         */
        boolean onClick(int clickIndex, Fragment target);
    }

    /**
     * The four lists grow together in addItem and are read by the same index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Bitmap> beforeIcons = new ArrayList<>();
    private final List<Bitmap> afterIcons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect iconRect = new Rect();
    private int containerId;
    private int beforeColor = Color.GRAY;
    private int afterColor = Color.BLACK;
    private BottomBarListener listener;
    /**
     * -1 means no fragment has been shown yet, so the first switch has nothing to hide.
     */
    private int currentIndex = -1;
    /**
     * -1 means no red dot, because the index never matches a drawn item.
     */
    private int redIndex = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dp2px(12));
    }

    /**
     * containerId is read only when a fragment is first added, so it must be set before build or
     * before the first tap.
     */
    public BottomBar setContainer(@IdRes int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, for example a
     * missing leading '#'.
     */
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        beforeColor = Color.parseColor(before);
        afterColor = Color.parseColor(after);
        invalidate();
        return this;
    }

    public BottomBar setBottomBarListener(BottomBarListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * decodeResource returns null when the resource cannot be decoded; onDraw then draws only the
     * title for that state.
     */
    public BottomBar addItem(Fragment fragment, String title, @DrawableRes int before, @DrawableRes int after) {
        fragments.add(fragment);
        titles.add(title);
        beforeIcons.add(BitmapFactory.decodeResource(getResources(), before));
        afterIcons.add(BitmapFactory.decodeResource(getResources(), after));
        return this;
    }

    /**
     * Shows the first item; with no items the range check in switchFragment makes this do nothing.
     */
    public void build() {
        switchFragment(0);
    }

    public void switchFragment(int index) {
        // Taps on the item already shown, and out-of-range indexes, do nothing.
        if (index < 0 || index >= fragments.size() || index == currentIndex) {
            return;
        }
        // The bar's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
        }
        Fragment target = fragments.get(index);
        // Fragments are added on their first selection and shown or hidden after that, so each one
        // keeps its view and state.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target);
        }
        // Allowing state loss lets a switch after onSaveInstanceState go ahead instead of
        // throwing.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        invalidate();
    }

    public void setRedIndex(int redIndex) {
        this.redIndex = redIndex;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !fragments.isEmpty() && getWidth() > 0) {
            // Splits the width into equal slots. Example: width 1080 with 4 items and x 700 gives
            // 700*4/1080 = 2.59, truncated to 2. x equal to the width gives 4, which min clamps to
            // 3.
            int index = Math.min(fragments.size() - 1, (int) (event.getX() * fragments.size() / getWidth()));
            if (listener == null || !listener.onClick(index, fragments.get(index))) {
                switchFragment(index);
            }
            performClick();
        }
        // Every event is consumed so that the ACTION_UP after an ACTION_DOWN reaches this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 52dp; resolveSize keeps an exact parent size and caps it at an
        // at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(52), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = fragments.size();
        if (count == 0) {
            return;
        }
        // Example: width 1080 and 4 items give slots 270px wide, so item 1 is centred at 270 + 135
        // = 405. Icons are half the view height and sit 4dp from the top.
        int itemWidth = getWidth() / count;
        int iconSize = getHeight() / 2;
        int dot = DensityUtils.dp2px(4);
        for (int i = 0; i < count; i++) {
            boolean selected = i == currentIndex;
            int centerX = itemWidth * i + itemWidth / 2;
            iconRect.set(centerX - iconSize / 2, dot, centerX + iconSize / 2, dot + iconSize);
            Bitmap icon = selected ? afterIcons.get(i) : beforeIcons.get(i);
            if (icon != null) {
                canvas.drawBitmap(icon, null, iconRect, null);
            }
            // The colour is set again on each pass so the red dot colour does not leak into the
            // next title.
            paint.setColor(selected ? afterColor : beforeColor);
            // The title baseline sits 8dp above the bottom edge.
            canvas.drawText(titles.get(i), centerX, getHeight() - dot * 2, paint);
            if (i == redIndex) {
                paint.setColor(Color.RED);
                // The dot is centred on the icon's top-right corner, 4dp down, with a 4dp radius.
                canvas.drawCircle(iconRect.right, iconRect.top + dot, dot, paint);
            }
        }
    }
}
