// Stand-in for Banner 1.4's DepthPageTransformer: the next page rises from behind the current one.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position >= 1) {
            // 当前页、左侧页和不可见页保持原样
            page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
