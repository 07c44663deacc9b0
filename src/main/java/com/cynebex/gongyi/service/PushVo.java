/*
 * Data holder for one push message. Gson fills the public fields from JSON keys with the same
 * names. Parcelable lets the object travel inside an Intent or Bundle.
 */
package com.cynebex.gongyi.service;

import android.os.Parcel;
import android.os.Parcelable;

public class PushVo implements Parcelable {
    public String msgId;
    public int id;
    public int action;
    public int type;
    public String url;
    public String content;
    public String title;
    public String subtitle;
    public String ext;
    public String userId;
    public long createTime;

    /**
     * Not read from the JSON payload's usual keys; notifyShow sets it to true after parsing.
     */
    public boolean isFromNotification;

    public static final Parcelable.Creator<PushVo> CREATOR = new Parcelable.Creator<PushVo>() {
        @Override
        public PushVo createFromParcel(Parcel source) {
            return new PushVo(source);
        }

        @Override
        public PushVo[] newArray(int size) {
            return new PushVo[size];
        }
    };

    /**
     * The fields must be read in exactly the order writeToParcel writes them; any mismatch shifts
     * every later value. The boolean comes back from one byte, where any nonzero value means true.
     */
    protected PushVo(Parcel in) {
        this.msgId = in.readString();
        this.id = in.readInt();
        this.action = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
        this.content = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.ext = in.readString();
        this.userId = in.readString();
        this.createTime = in.readLong();
        this.isFromNotification = in.readByte() != 0;
    }

    /**
     * Gson uses this no-argument constructor to create an instance before it fills the fields.
     */
    public PushVo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so it returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeInt(this.id);
        dest.writeInt(this.action);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.ext);
        dest.writeString(this.userId);
        dest.writeLong(this.createTime);
        // The boolean is stored as one byte to match the readByte in the parcel constructor.
        dest.writeByte(this.isFromNotification ? (byte) 1 : (byte) 0);
    }
}
