/*
 * Gson model of the banner response: a list of items, each with an id, an image URL and a link
 * target.
 */
package com.cynebex.gongyi.main.view.fragment.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBanner {

    public List<BannerItem> bannerList;

    public static class BannerItem {
        public Integer id;
        @SerializedName("url")
        public String imageUrl;
        @SerializedName("link")
        public String directUrl;
    }

}
