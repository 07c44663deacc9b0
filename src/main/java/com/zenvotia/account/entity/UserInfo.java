/*
 * Holds a signed-in user's tokens, profile fields and account flags, and lets Android carry it
 * between components as a Parcelable. Presenters fill it from login and refresh responses before
 * saving it locally. writeToParcel and the Parcel constructor must use the same field order, which
 * CREATOR relies on to rebuild instances.
 */
package com.zenvotia.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    /**
     * Both tokens come from login or refresh responses; presenters save a record only when sdToken
     * is non-empty.
     */
    private String sdToken, refreshToken;
    private String nickname, headImgUrl, uniqId, mobile;
    private long expiresTime;
    private String userId, cryptoUserId;
    private String bizType, platform;
    private boolean delete, bindMobile, anonymous;

    public UserInfo() {
    }

    /**
     * Reads six strings, a long, four strings and three bytes in exactly the order writeToParcel
     * writes them; adding, removing or reordering a field on only one side shifts every later read
     * and corrupts the object.
     */
    public UserInfo(Parcel in) {
        sdToken = in.readString();
        refreshToken = in.readString();
        nickname = in.readString();
        headImgUrl = in.readString();
        uniqId = in.readString();
        mobile = in.readString();
        expiresTime = in.readLong();
        userId = in.readString();
        cryptoUserId = in.readString();
        bizType = in.readString();
        platform = in.readString();
        // Booleans travel as one byte each; any non-zero byte reads as true, matching the 1 or 0
        // written below.
        delete = in.readByte() != 0;
        bindMobile = in.readByte() != 0;
        anonymous = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild single instances through the Parcel constructor and to allocate
     * arrays of the given size, filled with nulls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getBizType() {
        return bizType;
    }

    public String getCryptoUserId() {
        return cryptoUserId;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSdToken() {
        return sdToken;
    }

    public String getUniqId() {
        return uniqId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCryptoUserId(String cryptoUserId) {
        this.cryptoUserId = cryptoUserId;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSdToken(String sdToken) {
        this.sdToken = sdToken;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null, so unset fields survive the round
     * trip; unset primitives keep their defaults of 0 and false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdToken);
        dest.writeString(refreshToken);
        dest.writeString(nickname);
        dest.writeString(headImgUrl);
        dest.writeString(uniqId);
        dest.writeString(mobile);
        dest.writeLong(expiresTime);
        dest.writeString(userId);
        dest.writeString(cryptoUserId);
        dest.writeString(bizType);
        dest.writeString(platform);
        dest.writeByte((byte) (delete ? 1 : 0));
        dest.writeByte((byte) (bindMobile ? 1 : 0));
        dest.writeByte((byte) (anonymous ? 1 : 0));
    }

    /**
     * Lists every field by name and value, including both tokens and the mobile number.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "sdToken='" + sdToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", uniqId='" + uniqId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", expiresTime=" + expiresTime +
                ", userId='" + userId + '\'' +
                ", cryptoUserId='" + cryptoUserId + '\'' +
                ", bizType='" + bizType + '\'' +
                ", platform='" + platform + '\'' +
                ", delete=" + delete +
                ", bindMobile=" + bindMobile +
                ", anonymous=" + anonymous +
                '}';
    }
}
