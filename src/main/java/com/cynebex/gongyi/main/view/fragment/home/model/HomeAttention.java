/*
 * Gson model of the attention list response: a list of fundraising cases whose JSON keys are
 * mapped onto other field names by the annotations.
 */
package com.cynebex.gongyi.main.view.fragment.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeAttention {

    public List<AttentionItem> fundraisingInfoList;

    public static class AttentionItem {
        public int id;
        @SerializedName("activityName")
        public String title;
        @SerializedName("url")
        public String image;
        /**
         * Amount raised so far and target amount; the adapter divides these to get the progress
         * ratio.
         */
        @SerializedName("amount")
        public int currentDonate;
        @SerializedName("targetAmount")
        public int totalDonate;
        public int donateCount;
        public int shareCount;
        public String infoNum;
        public int infoStatus;
    }

}
