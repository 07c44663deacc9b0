/*
 * Wraps the WeChat open SDK for one activity. The constructor checks the app id and secret,
 * creates and registers the API object, and shows a toast when the client is missing. loginToWx
 * sends an authorization request with the userinfo scope and the configured state. share picks the
 * chat or timeline scene, checks that the client supports timeline, registers a broadcast
 * receiver, then builds a webpage message from the entity's bundle and sends it. The result
 * arrives later as a broadcast, which the receiver turns into shareSuccess or socialError on the
 * stored callback. onDestroy unregisters that receiver and drops the activity.
 */
package com.zenvotia.business.weixin.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvotia.business.R;
import com.zenvotia.business.weixin.contract.IWXHelper;
import com.zenvotia.business.weixin.contract.WXShareCallback;
import com.zenvotia.business.weixin.model.ShareEntity;
import com.zenvotia.common.utils.SdToast;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信的帮助类
 */

public class WXHelper implements IWXHelper {

    private IWXAPI api;

    private Activity mActivity;

    private String mReqstate;

    private BroadcastReceiver wxShareReceiver;

    /**
     * Holds the last authorization request, set only by loginToWx.
     */
    private SendAuth.Req req;

    /**
     * Replaced on each share call and read later by the receiver when the result broadcast
     * arrives.
     */
    private WXShareCallback shareCallback;


    WXHelper(Activity activity, String wxAppId, String wxAppSecret, String reqstate) {
        this.mActivity = activity;
        this.mReqstate = reqstate;
        // The secret is only checked for emptiness here; this class never passes it to the SDK.
        if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxAppSecret)) {
            throw new RuntimeException("Wechat's appId or appSecret is empty!");
        } else {
            // The third argument asks the SDK to check the app signature.
            this.api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
            this.api.registerApp(wxAppId);
            if (!api.isWXAppInstalled()) {
                SdToast.showNormal("未安装微信客户端");
            }
        }
    }


    /**
     * Thumbnail precedence: a local file path is used before a resource id, and a byte array, when
     * present, overrides both. The method returns false in every case, so addWeb never stops at
     * this step.
     */
    private boolean addTitleSummaryAndThumb(WXMediaMessage message, Bundle bundle) {
        if (bundle.containsKey("key_wx_title")) {
            message.title = bundle.getString("key_wx_title");
        }
        if (bundle.containsKey("key_wx_summary")) {
            message.description = bundle.getString("key_wx_summary");
        }
        if (bundle.containsKey("key_wx_img_local")) {
            // decodeFile gives null for a missing or unreadable file, and bmpToByteArray then
            // leaves thumbData null.
            message.thumbData = bmpToByteArray(BitmapFactory.decodeFile(bundle.getString("key_wx_img_local")), true);
        } else if (bundle.containsKey("key_wx_img_res")) {
            message.thumbData = bmpToByteArray(BitmapFactory.decodeResource(this.mActivity.getResources(), bundle.getInt("key_wx_img_res")), true);
        }
        if (bundle.containsKey("key_wx_img_byte_array")) {
            message.thumbData = bundle.getByteArray("key_wx_img_byte_array");
        }
        return false;
    }

    private boolean addWeb(SendMessageToWX.Req req, WXMediaMessage message, Bundle bundle) {
        WXWebpageObject object = new WXWebpageObject();
        // The URL is read without a containsKey check, so a bundle without it yields a null
        // webpageUrl.
        object.webpageUrl = bundle.getString("key_wx_web_url");
        message.mediaObject = object;
        if (addTitleSummaryAndThumb(message, bundle)) {
            return false;
        }
        req.transaction = buildTransaction("webpage");
        return true;
    }


    //把bmp转化为byte[]
    private static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        // An image that could not be decoded gives no thumbnail.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fits the longer side to 150 and scales the other side with integer division. For
        // example, 300x200 gives 150*200/300 = 100, so 150x100; 200x300 gives 100x150; a square
        // gives 150x150.
        int scaledWidth = 150;
        int scaledHeight = 150;
        if (width > height) {
            scaledHeight = 150 * height / width;
        } else if (width < height) {
            scaledWidth = 150 * width / height;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // The source bitmap is recycled here, or after compressing when scaling returned it
        // unchanged (an image already of the scaled size); callers must not use it afterwards.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // JPEG at quality 100, the highest setting.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        scaledBitmap.recycle();
        byte[] bytes = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


    private static String buildTransaction(String type) {
        // Tags the request with the type followed by the current milliseconds, for example
        // "webpage" plus the millisecond count.
        return type + System.currentTimeMillis();
    }

    //创建分享内容消息对象
    private WXMediaMessage createMessage(SendMessageToWX.Req req, Bundle bundle) {
        WXMediaMessage msg = new WXMediaMessage();
        if (!addWeb(req, msg, bundle)) {
            msg = null;
        }
        return msg;
    }

    //初始化接收器
    private void initShareReceiver() {
        // The receiver is registered at most once per instance, and later share calls reuse it.
        if (this.wxShareReceiver == null) {
            this.wxShareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra defaults to false and is reported to the callback as a
                    // cancel.
                    boolean callBack = intent.getBooleanExtra("key_wx_share_call_back", false);
                    if (shareCallback != null) {
                        if (callBack) {
                            shareCallback.shareSuccess();
                        } else {
                            shareCallback.socialError(context.getString(R.string.social_cancel));
                        }
                    }
                }
            };
            // Registration is tied to the activity and is undone only in onDestroy.
            this.mActivity.registerReceiver(this.wxShareReceiver, new IntentFilter("wx_auth_receiver_action"));
        }
    }


    /**
     * Returns false and shows a toast when the client is not installed.
     */
    public boolean isWXAppInstalled() {
        boolean canGetInfo = true;
        if (!this.api.isWXAppInstalled()) {
            canGetInfo = false;
            SdToast.showNormal(this.mActivity.getResources().getString(R.string.wx_no_install));
        }
        return canGetInfo;
    }


    @Override
    public void loginToWx() {
        this.req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with the auth response, so the configured value lets the
        // response be matched to this request.
        req.state = this.mReqstate;
        this.api.sendReq(req);
    }


    @Override
    public void onDestroy() {
        if (this.mActivity != null) {
            if (this.wxShareReceiver != null) {
                // unregisterReceiver throws if the receiver is no longer registered, and the
                // exception is caught so teardown continues.
                try {
                    this.mActivity.unregisterReceiver(this.wxShareReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the activity makes a second onDestroy call do nothing.
            this.mActivity = null;
        }
    }


    @Override
    public void share(WXShareCallback shareCallback, ShareEntity entity) {
        this.shareCallback = shareCallback;
        // A missing client is reported through the callback, not thrown.
        if (!this.api.isWXAppInstalled()) {
            if (shareCallback != null) {
                shareCallback.socialError(this.mActivity.getString(R.string.social_wx_uninstall));
            }
        } else {
            int scene;
            // TYPE_CIRCLE goes to the timeline, and every other type goes to a chat session.
            if (entity.getType() == ShareEntity.TYPE_CIRCLE) {
                scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                scene = SendMessageToWX.Req.WXSceneSession;
            }
            // Chat sharing is always attempted, while timeline sharing needs the client's
            // supported API level to be at least TIMELINE_SUPPORTED_SDK_INT.
            if ((SendMessageToWX.Req.WXSceneSession == scene) || (this.api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT)) {
                // Registering before sendReq ensures the receiver already exists when the result
                // broadcast is sent.
                initShareReceiver();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = createMessage(req, entity.getParams());
                // Stops silently, without notifying the callback.
                if (req.message == null) {
                    return;
                }
                req.scene = scene;
                this.api.sendReq(req);
            } else {
                if (this.shareCallback != null) {
                    this.shareCallback.socialError(this.mActivity.getString(R.string.social_wx_version_low_error));
                }
            }
        }
    }
}
