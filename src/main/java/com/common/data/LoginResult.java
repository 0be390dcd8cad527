/*
 * Carries a login or user-info result between Android components as a Parcelable: a user id, a
 * nickname and a nested RegisterResultBean. writeToParcel and the protected Parcel constructor
 * must handle the same three fields in the same order, and CREATOR rebuilds instances only through
 * that constructor.
 */
package com.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.core.bean.RegisterResultBean;

/**
 * 登录、获取用户信息数据bean
 */
public class LoginResult implements Parcelable {
    public String userId;  // 用户id
    public String nickname;  // 用户名
    public RegisterResultBean registerInfo;  // 用户详细信息

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.userId);
        parcel.writeString(this.nickname);
        // registerInfo is written as a nested Parcelable with the same flags, so the reader must
        // use readParcelable with RegisterResultBean's class loader.
        parcel.writeParcelable(this.registerInfo, i);
    }

    public LoginResult() {
    }

    public LoginResult(String userId, String nickname, RegisterResultBean registerResultBean) {
        this.userId = userId;
        this.nickname = nickname;
        this.registerInfo = registerResultBean;
    }

    /**
     * Reads in the exact order writeToParcel wrote: userId, nickname, registerInfo. Reordering one
     * side without the other shifts every value.
     */
    protected LoginResult(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.registerInfo = in.readParcelable(RegisterResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            return new LoginResult(source);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
