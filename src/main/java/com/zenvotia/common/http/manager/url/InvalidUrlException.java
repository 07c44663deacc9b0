/*
 * Unchecked exception whose message names the rejected url, or a fixed placeholder when it is null
 * or empty.
 */
package com.zenvotia.common.http.manager.url;

import android.text.TextUtils;

public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(String url) {
        super("You've configured an invalid url : " + (TextUtils.isEmpty(url) ? "EMPTY_OR_NULL_URL" : url));
    }
}
