/*
 * Lazily created singleton that keeps the access token and refresh token in memory, backed by the
 * preference store named "zhuzihaoke_cache_userinfo" through SpUtils. Each getter reads the store
 * only while its field is empty, so the first call after start-up loads the saved value. Saves
 * write both the field and the store but ignore empty input. clearToken resets both fields and
 * calls clear on the same store, and isLogin just checks that a token can be read.
 */
package com.zenvotia.common.common;

import android.text.TextUtils;

import com.zenvotia.common.utils.SpUtils;

public class TokenManager {
    /**
     * volatile makes sure another thread never sees a partly built instance through the
     * unsynchronized first check.
     */
    private volatile static TokenManager sTokenManager;
    private static final String TOKEN = "sdToken";
    private static final String REFRESHTOKEN = "refreshToken";
    private String token;
    private String refreshToken;

    public static TokenManager getInstance() {
        if (null == sTokenManager) {
            synchronized (TokenManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (null == sTokenManager) {
                    sTokenManager = new TokenManager();
                }

            }
        }
        return sTokenManager;
    }

    private TokenManager() {
    }

    public String getToken() {
        // When nothing was ever saved the store returns "", which is still empty, so every call
        // re-reads the store until a token is saved.
        if (TextUtils.isEmpty(token)) {
            token = SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").getStringData(TOKEN, "");
        }

        return token;
    }

    public void saveToken(String token) {
        // Null or empty input is ignored, so saveToken cannot erase a token; clearToken is the
        // only way to reset it.
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
            SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData(TOKEN, token);
        }

    }

    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").getStringData(REFRESHTOKEN, "");
        }

        return refreshToken;
    }

    public void saveRefreshToken(String refreshToken) {
        if (!TextUtils.isEmpty(refreshToken)) {
            this.refreshToken = refreshToken;
            SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData(REFRESHTOKEN, refreshToken);
        }

    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(this.getToken());
    }

    public void clearToken() {
        this.token = null;
        this.refreshToken = null;
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").clear();
    }
}
