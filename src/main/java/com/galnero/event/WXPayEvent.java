/*
 * Parcelable result of a WeChat payment, holding an error code and message so it can be carried in
 * an Intent or Bundle.
 */
package com.galnero.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WXPayEvent implements Parcelable {

    public int errCode;
    public String errStr;

    public WXPayEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written int first, then string; the Parcel constructor must read them in this
        // same order or the values come back wrong.
        dest.writeInt(this.errCode);
        dest.writeString(this.errStr);
    }

    protected WXPayEvent(Parcel in) {
        this.errCode = in.readInt();
        this.errStr = in.readString();
    }

    /**
     * Android rebuilds the event through this CREATOR; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<WXPayEvent> CREATOR = new Creator<WXPayEvent>() {
        @Override
        public WXPayEvent createFromParcel(Parcel source) {
            return new WXPayEvent(source);
        }

        @Override
        public WXPayEvent[] newArray(int size) {
            return new WXPayEvent[size];
        }
    };
}
