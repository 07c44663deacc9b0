/*
 * Combined home screen data built by the presenter from the three responses, with categoryList
 * holding each module's name in order.
 */
package com.cynebex.gongyi.main.view.fragment.home.model;

import java.util.List;

public class HomeVoBean {

    public List<HomeBanner.BannerItem> bannerList;
    public List<String> categoryList;
    public List<HomeAttention.AttentionItem> attentionList;
    public List<HomeCategory.CategoryItem> categoryItemList;

}
