/*
 * Gathers screen and view geometry and closes the soft keyboard for Android UI code. A lazily
 * built singleton reads the display size once from the first Context given to getInstance. When
 * that Context is an Activity, it also reads the visible window frame's height and top offset.
 * checkIsVisible reuses the cached screen bounds. The static helpers measure text width, add up
 * ListView row heights, and report a View's size through a callback, either at once or after a
 * later layout pass. hideInputWhenTouchOtherView, fed from an Activity's dispatchTouchEvent, uses
 * isShouldHideInput and isTouchView to close the keyboard when a press lands outside the focused
 * EditText and outside every exempt view.
 */
package com.zenvotia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class DisplayUtils {
    private int screenWidth;  // 屏幕宽度
    private int screenHeight; // 屏幕高度
    /**
     * Top of the visible display frame, set only when the singleton is built from an Activity;
     * otherwise it stays 0, as does applicationHeight.
     */
    private int statusHeight; // 状态栏高度
    private int applicationHeight; // 可用屏幕的高度
    private static volatile DisplayUtils instance;

    /**
     * Throws if reached; the instance is built only through the Context constructor below.
     */
    private DisplayUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private DisplayUtils(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        this.screenWidth = outMetrics.widthPixels;
        this.screenHeight = outMetrics.heightPixels;
        // Frame values need a window, so a Context that is not an Activity leaves statusHeight and
        // applicationHeight at 0.
        if(context instanceof Activity)
            getAreaApplication((Activity) context);
    }

    /**
     * getLocalVisibleRect overwrites rect with the view's visible region and returns whether any
     * part is visible, so the screen-sized starting value serves only as a buffer.
     */
    public static Boolean checkIsVisible(Context context, View view){
        Rect rect = new Rect(0, 0, getInstance(context).screenWidth,  getInstance(context).screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // 判断控件是否可见
        if(view.getLocalVisibleRect(rect)) {
            return true;
        }
        return false;
    }

    /**
     * 获取可用屏幕的高度和状态栏高度
     *
     * @param activity
     */
    private void getAreaApplication(Activity activity) {
        // The visible display frame starts below the status bar, so rect.top is taken as its
        // height. Both values are read only once, when the singleton is created.
        Rect rect = new Rect();
        // 获取屏幕显示区域大小
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 可用屏幕的高度
        applicationHeight = rect.height();
        statusHeight = rect.top;
    }

    public int getApplicationHeight(){
        return applicationHeight;
    }

    public int getScreenHeight(){
        return screenHeight;
    }

    public int getScreenWidth(){
        return screenWidth;
    }

    public int getStatusHeight(){
        return statusHeight;
    }



    /**
     * Double-checked locking on the volatile field builds the instance once. The Context passed on
     * later calls is ignored, so all values reflect the first caller's display and window.
     */
    public static DisplayUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplayUtils.class) {
                if (instance == null) {
                    instance = new DisplayUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 测量指定文字的宽度
     *
     * @param string 所指定的文字
     * @param fontSize   文字的大小
     * @return 测量后的文字宽度
     */
    public static int measureTextWidth(String string, float fontSize) {
        // getTextBounds gives the tight pixel box of the drawn glyphs at this text size, so side
        // bearings and trailing spaces may not count; a null string throws on length().
        Paint p = new Paint();
        p.setTextSize(fontSize);
        Rect rect = new Rect();
        p.getTextBounds(string, 0, string.length(), rect);
        return rect.width();
    }

    /**
     * 测量ListView的高度
     *
     * @param listView
     * @param height   ListViewItem的高度，高度为0时则重新获取高度
     * @return
     */
    public static int getListViewHeight(ListView listView, int height) {
        // A null ListView or adapter yields 0 rather than throwing.
        if (listView == null)
            return 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return 0;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            if (height == 0) {
                View listItem = listAdapter.getView(i, null, listView);
                // A MeasureSpec value of 0 means UNSPECIFIED, so each freshly inflated row reports
                // its natural height without a width limit.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            } else {
                totalHeight += height;
            }

        }
        // One divider sits between each pair of rows. For example, 3 rows with height 40 and a
        // divider of 2 give 120 + 2*2 = 124.
        return totalHeight + (listView.getDividerHeight() * (listView.getAdapter().getCount() - 1));
    }

    /**
     * 测量View的宽高，属性会在宽高确认后回调
     * @param view
     * @param sizeCallback
     */
    public static void getViewSize(final View view, final MeasureViewSizeCallback sizeCallback){
        // A missing callback is only logged; a null view still reports a size of 0 by 0, so
        // callers always hear back when a callback exists.
        if (sizeCallback == null){
            LogUtils.errorMemory(null, "DisplayUtils的getViewHeight的heightCallback为null");
            return;
        }
        if (view == null){
            sizeCallback.sizeCallback(view, 0, 0);
            LogUtils.errorMemory(null, "DisplayUtils的getViewHeight的view为null");
            return;
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        // Nonzero measured sizes mean layout has already run, so the callback fires at once;
        // otherwise it waits for a layout pass.
        if (viewWidth != 0 && viewHeight != 0)
            sizeCallback.sizeCallback(view, viewWidth, viewHeight);
        else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // The observer captured at registration can die and be replaced when the view
                    // is attached, so a dead one is swapped for the view's current observer before
                    // removal.
                    ViewTreeObserver currentObserver = observer;
                    if (!currentObserver.isAlive())
                        currentObserver = view.getViewTreeObserver();

                    int viewWidth = view.getMeasuredWidth();
                    int viewHeight = view.getMeasuredHeight();
                    // Layout passes that still give a zero dimension are ignored, and the listener
                    // stays registered until both sizes are nonzero.
                    boolean viewDrawEnd = viewWidth != 0 && viewHeight != 0;
                    if (viewDrawEnd) {
                        // removeOnGlobalLayoutListener exists from API 16. Below that, the
                        // listener stays, and the callback can fire again on later layouts.
                        if (currentObserver.isAlive() && Build.VERSION.SDK_INT >= 16)
                            currentObserver.removeOnGlobalLayoutListener(this);
                        sizeCallback.sizeCallback(view, viewWidth, viewHeight);
                    }
                }
            });
        }
    }

    public interface MeasureViewSizeCallback{
        /**
         * @param view 指定view实例
         * @param viewWidth view宽度
         * @param viewHeight view高度
         */
        void sizeCallback(View view, int viewWidth, int viewHeight);
    }

    /**
     * 此方案是在activity的dispatchTouchEvent中进行调用
     * @param ev
     * @param otherViews 必须要避免点击隐藏输入法的view集合
     */
    public static final void hideInputWhenTouchOtherView(Activity activity,MotionEvent ev,List<View> otherViews) {
        // Only ACTION_DOWN is handled, so each gesture is judged at its start. A press inside any
        // exempt view returns before the focus check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (otherViews != null && !otherViews.isEmpty()){
                for (int i = 0; i < otherViews.size(); i++) {
                    if (isTouchView(otherViews.get(i), ev))
                        return;
                }
            }
            // getCurrentFocus may return null; isShouldHideInput then returns false, so v is never
            // dereferenced.
            View v = activity.getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its on-screen
     * bounds.
     */
    public static final boolean isShouldHideInput(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText) && !isTouchView(view,ev)) {
            return true;
        }
        return false;
    }

    public static final boolean isTouchView(View view,MotionEvent ev){
        if (view == null)
            return false;
        if (ev == null)
            return false;
        int[] leftTop = {0, 0};
        view.getLocationOnScreen(leftTop);
        // Screen coordinates are compared with raw screen coordinates, and the bounds are
        // exclusive, so an edge touch counts as outside.
        int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left
                + view.getWidth();
        if (ev.getRawX() > left && ev.getRawX() < right
                && ev.getRawY() > top && ev.getRawY() < bottom) {
            return true;
        }
        return false;
    }

}
