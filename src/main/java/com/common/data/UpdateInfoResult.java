/*
 * Carries the edited profile fields and the server reply between screens as a Parcelable.
 */
package com.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.core.bean.UpdateUserInfo;

/**
 * 修改个人资料的结果
 */
public class UpdateInfoResult implements Parcelable {
    public String nickname;
    public String gender;
    public String birthday;
    public String province;
    public String city;
    public UpdateUserInfo updateUserInfo;

    public UpdateInfoResult() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, so a new field must be added
     * at the same place in both.
     */
    protected UpdateInfoResult(Parcel in) {
        nickname = in.readString();
        gender = in.readString();
        birthday = in.readString();
        province = in.readString();
        city = in.readString();
        // The class loader of UpdateUserInfo is needed to rebuild the nested Parcelable; a null
        // written by writeParcelable reads back as null.
        updateUserInfo = in.readParcelable(UpdateUserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeParcelable(updateUserInfo, flags);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<UpdateInfoResult> CREATOR = new Creator<UpdateInfoResult>() {
        @Override
        public UpdateInfoResult createFromParcel(Parcel source) {
            return new UpdateInfoResult(source);
        }

        @Override
        public UpdateInfoResult[] newArray(int size) {
            return new UpdateInfoResult[size];
        }
    };
}
