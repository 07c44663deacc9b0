/*
 * Keeps the WeChat app id, secret and request state from its Builder, and creates a new WXHelper
 * for each login or share request. Both loginWX and shareWX first call clear, so the previous
 * helper's share receiver is unregistered and its activity reference dropped. They then bind a new
 * helper to the given activity. sendShareBackBroadcast sends the broadcast that a sharing WXHelper
 * listens for, carrying the result under the extra key its receiver reads. The private constructor
 * means instances come only from Builder.build.
 */
package com.zenvotia.business.weixin.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvotia.business.weixin.contract.WXShareCallback;
import com.zenvotia.business.weixin.model.ShareEntity;
import com.zenvotia.common.utils.SpUtils;

public final class SocialHelper {
    private Builder builder;

    private WXHelper wxHelper;

    private SocialHelper(Builder builder){
        this.builder=builder;
    }


    /**
     * Does nothing when no helper exists, so it can be called before the first request and
     * repeatedly.
     */
    public final void clear(){
        if(wxHelper!=null){
            wxHelper.onDestroy();
            wxHelper=null;
        }
    }


    public final Builder getBuilder() {
        return this.builder;
    }


    public final void loginWX(Activity activity){
        clear();
        // The WXHelper constructor throws a RuntimeException when the app id or secret is empty,
        // so the Builder must have both set.
        wxHelper=new WXHelper(activity,builder.getWxAppId(),builder.getWxAppSecret(),builder.getReqstate());
        wxHelper.loginToWx();
        // The login type is written as soon as the auth request is sent, before any result comes
        // back from WeChat.
        SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo").putData("user_login_type", "1");
    }

    //发送分享结果广播
    public final void sendShareBackBroadcast(Context context, boolean isSuccess) {
        // The action string and extra key must match the IntentFilter and key used in WXHelper's
        // receiver, or the share callback is never invoked.
        Intent intent = new Intent("wx_auth_receiver_action");
        intent.putExtra("key_wx_share_call_back", isSuccess);
        context.sendBroadcast(intent);
    }


    public final void shareWX(Activity activity, WXShareCallback callback, ShareEntity entity){
        clear();
        wxHelper=new WXHelper(activity,builder.getWxAppId(),builder.getWxAppSecret(),builder.getReqstate());
        wxHelper.share(callback, entity);
    }


    public static final class Builder{
        private String wxAppId;
        private String wxAppSecret;
        private String mReqstate;

        public final SocialHelper build(){
            return new SocialHelper(this);
        }

        public final String getReqstate() {
            return this.mReqstate;
        }

        public final String getWxAppId() {
            return this.wxAppId;
        }

        public final String getWxAppSecret() {
            return this.wxAppSecret;
        }

        public final Builder setReqstate(String reqstate) {
            this.mReqstate = reqstate;
            return this;
        }

        public final Builder setWxAppId(String appId) {
            this.wxAppId = appId;
            return this;
        }

        public final Builder setWxAppSecret(String secret) {
            this.wxAppSecret = secret;
            return this;
        }
    }
}
