/*
 * Default share image: a remote URL, plus a local drawable used when that URL fails to load.
 */
package com.zenvotia.business.common;

import com.zenvotia.business.R;

public class BusinessConstant {
    /**
     * 分享没有图片时使用的默认图片地址
     */
    public static final String SHARE_DEFAULT_IMG = "https://www.charity.example/img/share_default.png";
    /**
     * 默认图片地址加载失败时使用的本地图片
     */
    public static final int DEFAULT_IMG_RESOURCE = R.drawable.share_default_img;
}
