/*
 * Builds WeChat web-page share entities whose params bundle uses fixed keys.
 */
package com.zenvotia.business.weixin.model;

/**
 * 微信分享内容，参数键由WXHelper读取
 */
public class WXShareEntity extends ShareEntity {

    public WXShareEntity(int type) {
        super(type);
    }

    private static ShareEntity createWebPage(boolean toCircle, String url, String title, String summary) {
        // toCircle selects TYPE_CIRCLE, otherwise TYPE_SESSION.
        ShareEntity entity = new WXShareEntity(toCircle ? TYPE_CIRCLE : TYPE_SESSION);
        putStringParam(entity.params, "key_wx_web_url", url);
        putStringParam(entity.params, "key_wx_title", title);
        putStringParam(entity.params, "key_wx_summary", summary);
        return entity;
    }

    public static ShareEntity createWebPageInfo(boolean toCircle, String url, byte[] img, String title, String summary) {
        ShareEntity entity = createWebPage(toCircle, url, title, summary);
        // The byte-array overload stores the image bytes directly under its own key.
        entity.params.putByteArray("key_wx_img_byte_array", img);
        return entity;
    }

    public static ShareEntity createWebPageInfo(boolean toCircle, String url, int imgRes, String title, String summary) {
        ShareEntity entity = createWebPage(toCircle, url, title, summary);
        // The resource overload stores only the drawable id, under a different key.
        putIntParam(entity.params, "key_wx_img_res", imgRes);
        return entity;
    }
}
