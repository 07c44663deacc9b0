/*
 * Keeps the signed-in user's profile in the preference file "zhuzihaoke_cache_userinfo" and the
 * tokens in TokenManager. savaLocal writes both stores, and getUserInfo rebuilds a UserInfo from
 * the same keys and TokenManager. The generic getters and setters use that same file, with
 * defaults false and "".
 */
package com.zenvotia.account.utils;

import android.text.TextUtils;

import com.zenvotia.account.entity.UserInfo;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.SpUtils;

public class UserInfoUtils {


    /**
     * 存储用户信息
     */
    public static void savaLocal(UserInfo user) {
        // user must be non-null; TextUtils.isEmpty treats null and "" alike, so a missing profile
        // field is stored as "" while the tokens go to TokenManager unchecked.
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo")
                .putData("user_nickname", TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname())
                .putData("user_headImgUrl", TextUtils.isEmpty(user.getHeadImgUrl()) ? "" : user.getHeadImgUrl())
                .putData("user_uniqId", TextUtils.isEmpty(user.getUniqId()) ? "" : user.getUniqId())
                .putData("user_mobile", TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile())
                .putData("user_userId", TextUtils.isEmpty(user.getUserId()) ? "" : user.getUserId())
                .putData("user_cryptoUserId", TextUtils.isEmpty(user.getCryptoUserId()) ? "" : user.getCryptoUserId())
                .putData("user_bind_mobile", user.isBindMobile());
        TokenManager.getInstance().saveToken(user.getSdToken());
        TokenManager.getInstance().saveRefreshToken(user.getRefreshToken());
    }

    /**
     * 清空用户信息
     */
    public static void clear() {
        // Calls only TokenManager.clearToken; the profile keys written by savaLocal stay in the
        // file, so getUserInfo still returns them afterwards.
        TokenManager.getInstance().clearToken();
    }

    /**
     * 从本地获取用户信息
     */
    public static UserInfo getUserInfo() {
        // A new instance is returned even before any savaLocal; absent keys give "" for strings
        // and false for the bind flag.
        SpUtils spUtils = SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo");
        UserInfo user = new UserInfo();
        user.setHeadImgUrl(spUtils.getStringData("user_headImgUrl", ""));
        user.setNickname(spUtils.getStringData("user_nickname", ""));
        user.setUniqId(spUtils.getStringData("user_uniqId", ""));
        user.setUserId(spUtils.getStringData("user_userId", ""));
        user.setMobile(spUtils.getStringData("user_mobile", ""));
        user.setCryptoUserId(spUtils.getStringData("user_cryptoUserId", ""));
        user.setBindMobile(spUtils.getBooleanData("user_bind_mobile", false));
        user.setSdToken(TokenManager.getInstance().getToken());
        user.setRefreshToken(TokenManager.getInstance().getRefreshToken());
        return user;
    }


    public static boolean getBooleanData(String key) {
        return SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").getBooleanData(key, false);
    }

    public static String getStringData(String key) {
        return SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").getStringData(key, "");
    }

    public static void setBooleanData(String key, boolean value) {
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData(key, value);
    }

    public static void setStringData(String key, String value) {
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData(key, value);
    }
}
