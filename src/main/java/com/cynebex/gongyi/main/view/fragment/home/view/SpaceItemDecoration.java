/*
 * Adds spacing around RecyclerView items and picks the sides by the list's orientation. A vertical
 * list gets top and side gaps on every item, plus a bottom gap on the last item. A horizontal list
 * gets top, bottom and right gaps on every item, plus a left gap on the first item.
 */
package com.cynebex.gongyi.main.view.fragment.home.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight,topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The parent's layout manager must be a LinearLayoutManager or a subclass of it, or this
        // cast throws.
        boolean isVertical= ((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
        if (isVertical){
            // Only the last item gets a bottom gap, because each item's top gap already separates
            // it from the one above. With 3 items, only position 2 gets one.
            if(parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1){
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        }else {
            // Only position 0 gets a left gap, because each item's right gap already spaces it
            // from the next item.
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.left = leftRight;
            }
            outRect.top = topBottom;
            outRect.right = leftRight;
            outRect.bottom = topBottom;
        }


    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
