/*
 * Process-wide singleton, created lazily through a holder class, that owns one SocialHelper. Only
 * the first setInfo call builds the helper, and later calls are ignored even with different
 * credentials. getSocialHelper returns null until setInfo has run.
 */
package com.zenvotia.business.weixin.other;

/**
 * App社会化功能管理类
 */
public class SocialManager {
    private SocialHelper socialHelper;

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        return SocialManager.SingletonHolder.INSTANCE;
    }

    public SocialHelper getSocialHelper() {
        return this.socialHelper;
    }

    public void setInfo(String appId, String appSecret, String reqstate) {
        if (this.socialHelper != null) {
            return;
        }
        this.socialHelper = new SocialHelper.Builder().setWxAppId(appId).setWxAppSecret(appSecret).setReqstate(reqstate).build();
    }

    private static class SingletonHolder {
        private static final SocialManager INSTANCE = new SocialManager();

        private SingletonHolder() {
        }
    }
}
