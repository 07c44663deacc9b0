/*
 * Carries the user's three totals (donated amount, number of cases and influence) as text from the
 * user-info request. MinePresenter passes it to MineFragment.fillInfoData, which puts each string
 * into its TextView unchanged.
 */
package com.cynebex.gongyi.main.view.fragment.mine.entity;

/**
 * 用户信息bean
 */
public class UserInfoBean {

    /**
     * 捐助金额
     */
    private String totalAmount;
    /**
     * 捐助案例
     */
    private String totalCase;
    /**
     * 影响力
     */
    private String influence;

    public String getInfluence() {
        return influence;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalCase() {
        return totalCase;
    }

    public void setInfluence(String influence) {
        this.influence = influence;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCase(String totalCase) {
        this.totalCase = totalCase;
    }


    @Override
    public String toString() {
        // Quotes all three values, so a field that is null appears as the word null in quotes.
        return "UserInfoBean{" +
                "totalAmount='" + totalAmount + '\'' +
                ", totalCase='" + totalCase + '\'' +
                ", influence='" + influence + '\'' +
                '}';
    }
}
