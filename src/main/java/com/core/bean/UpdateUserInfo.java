/*
 * Parcelable wrapper around one CheckUserInfo.Data.UserInfo, so it can travel in a Parcel together
 * with the inherited BaseBean fields.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateUserInfo extends BaseBean implements Parcelable {
    public CheckUserInfo.Data.UserInfo data;

    public UpdateUserInfo() {
    }

    public UpdateUserInfo(CheckUserInfo.Data.UserInfo data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, and the Parcel constructor reads them back first through
        // super(in), so both sides must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    protected UpdateUserInfo(Parcel in) {
        super(in);
        // The user info type's class loader lets readParcelable rebuild the nested object.
        this.data = in.readParcelable(CheckUserInfo.Data.UserInfo.class.getClassLoader());
    }

    public static final Creator<UpdateUserInfo> CREATOR = new Creator<UpdateUserInfo>() {
        @Override
        public UpdateUserInfo createFromParcel(Parcel source) {
            return new UpdateUserInfo(source);
        }

        @Override
        public UpdateUserInfo[] newArray(int size) {
            return new UpdateUserInfo[size];
        }
    };
}
