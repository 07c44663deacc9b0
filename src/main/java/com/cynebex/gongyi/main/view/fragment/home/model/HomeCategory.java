/*
 * Gson model of the category response: a list of modules, each with a name and its own list of
 * fundraising cases, with the JSON key url read into image.
 */
package com.cynebex.gongyi.main.view.fragment.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCategory {

    /**
     * Module order here also sets the order of the tab names the presenter builds.
     */
    public List<CategoryItem> moduleDetailList;

    public static class CategoryItem {
        public int id;
        public String name;
        public List<CategoryItemInfo> fundraisingInfoList;

        public static class CategoryItemInfo {
            public int id;
            public String activityName;
            @SerializedName("url")
            public String image;
            public int donateCount;
            public int shareCount;
            public String infoNum;
            public int infoStatus;
        }
    }

}
