/*
 * Response model that adds a message to ResCodeEntity's code; Gson fills it from either the
 * "message" or the "msg" JSON key.
 */
package com.zenvotia.common.http.httpmodel;

import com.google.gson.annotations.SerializedName;

public class ResMessageEntity extends ResCodeEntity {
    private final static String FIELD_MESSAGE = "message";
    @SerializedName(value = FIELD_MESSAGE,alternate = {"msg"})
    public String message;

    @Override
    public String toString() {
        return "ResMessageEntity{" +
                "message='" + message + '\'' +
                ", code=" + code +
                '}';
    }
}
