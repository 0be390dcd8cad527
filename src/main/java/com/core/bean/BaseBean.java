package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of every server response. Subclasses that travel in a Parcel call super(in) and
 * super.writeToParcel first, and declare their own CREATOR.
 */
public class BaseBean implements Parcelable {

    public boolean success;
    public int code;
    public String message;

    public BaseBean() {
    }

    public BaseBean(int code, String message, boolean success) {
        this.code = code;
        this.message = message;
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    protected BaseBean(Parcel in) {
        this.success = in.readByte() != 0;
        this.code = in.readInt();
        this.message = in.readString();
    }
}
