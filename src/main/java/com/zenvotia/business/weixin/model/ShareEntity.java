/*
 * Holds a share's target type (TYPE_SESSION or TYPE_CIRCLE) and a Bundle of parameters; the static
 * helpers fill a Bundle while skipping invalid input.
 */
package com.zenvotia.business.weixin.model;

import android.os.Bundle;
import android.text.TextUtils;

public class ShareEntity {
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_CIRCLE = 2;

    Bundle params;
    private int type;

    public ShareEntity(int type){
        this.type = type;
        params = new Bundle();
    }

    protected static void putIntParam(Bundle bundle, String key, int value) {
        if (bundle == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        bundle.putInt(key, value);
    }

    /**
     * Besides a null bundle or empty key, a null or empty value is skipped, so the key stays
     * absent rather than holding "".
     */
    protected static void putStringParam(Bundle bundle, String key, String value) {
        if (bundle == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            return;
        }

        bundle.putString(key, value);
    }


    public int getType() {
        return type;
    }

    public Bundle getParams() {
        return params;
    }

    /**
     * Replaces the constructor's bundle; passing null makes getParams return null.
     */
    public void setParams(Bundle params) {
        this.params = params;
    }
}
