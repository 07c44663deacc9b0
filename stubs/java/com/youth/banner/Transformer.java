// Stand-in for Banner 1.4's Transformer: the page transformers a Banner can use.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
}
