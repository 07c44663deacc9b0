/*
 * Holds the payload of the help-history request made by MinePresenter: a list of records, each
 * with an activity's name, image address, serial number, status, share and donation totals, and
 * its own list of timed detail entries. The presenter reads the outer list and passes its records
 * to MineFragment. MineFragment appends them to the list its adapter shows. Every member is a
 * plain field with a getter and setter and no checks, so a list that was never set stays null.
 */
package com.cynebex.gongyi.main.view.fragment.mine.entity;

import java.util.List;

/**
 * 帮助记录bean
 */
public class HelpBean {

    /**
     * MinePresenter sends a null or empty list down the empty-page path instead of to fillData.
     */
    private List<HelpRecordListBean> helpRecordList;

    /**
     * Returns the stored list itself, so changes made through the returned reference change this
     * bean.
     */
    public List<HelpRecordListBean> getHelpRecordList() {
        return helpRecordList;
    }

    public void setHelpRecordList(List<HelpRecordListBean> helpRecordList) {
        this.helpRecordList = helpRecordList;
    }

    /**
     * One record in the history list; its totals are held as text and shown without being parsed.
     */
    public static class HelpRecordListBean {

        /**
         * 活动名称
         */
        private String activityName;
        /**
         * 捐赠金额总数
         */
        private String donationAmountSum;
        /**
         * 帮助记录细节
         */
        private List<HelpRecordDetailVoListBean> helpRecordDetailVoList;
        /**
         * 图片地址
         */
        private String imgUrl;
        /**
         * 信息流水号
         */
        private String infoNum;
        /**
         * 信息状态
         */
        private int infoStatus;
        /**
         * 分享次数
         */
        private String shareCountSum;

        public String getActivityName() {
            return activityName;
        }

        public String getDonationAmountSum() {
            return donationAmountSum;
        }

        public List<HelpRecordDetailVoListBean> getHelpRecordDetailVoList() {
            return helpRecordDetailVoList;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInfoNum() {
            return infoNum;
        }

        public int getInfoStatus() {
            return infoStatus;
        }

        public String getShareCountSum() {
            return shareCountSum;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setDonationAmountSum(String donationAmountSum) {
            this.donationAmountSum = donationAmountSum;
        }

        public void setHelpRecordDetailVoList(List<HelpRecordDetailVoListBean> helpRecordDetailVoList) {
            this.helpRecordDetailVoList = helpRecordDetailVoList;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInfoNum(String infoNum) {
            this.infoNum = infoNum;
        }

        public void setInfoStatus(int infoStatus) {
            this.infoStatus = infoStatus;
        }

        public void setShareCountSum(String shareCountSum) {
            this.shareCountSum = shareCountSum;
        }

        @Override
        public String toString() {
            // Prints infoStatus inside quotes like the text fields, and prints the detail list
            // through each element's own toString.
            return "HelpRecordListBean{" +
                    "infoNum='" + infoNum + '\'' +
                    ", activityName='" + activityName + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", infoStatus='" + infoStatus + '\'' +
                    ", shareCountSum='" + shareCountSum + '\'' +
                    ", donationAmountSum='" + donationAmountSum + '\'' +
                    ", helpRecordDetailVoList=" + helpRecordDetailVoList +
                    '}';
        }

        /**
         * One timed line of a record's history; operationTime is kept as a raw long and never
         * converted here.
         */
        public static class HelpRecordDetailVoListBean {

            private String item;
            /**
             * 操作时间
             */
            private long operationTime;

            public String getItem() {
                return item;
            }

            public long getOperationTime() {
                return operationTime;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public void setOperationTime(long operationTime) {
                this.operationTime = operationTime;
            }


            @Override
            public String toString() {
                return "HelpRecordDetailVoListBean{" +
                        "item='" + item + '\'' +
                        ", operationTime=" + operationTime +
                        '}';
            }
        }
    }
}
