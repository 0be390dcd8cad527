/*
 * Has the same fields and Parcel layout as RegisterResultBean and adds only its own CREATOR, so
 * unparceling yields a LoginResultBean rather than the parent type.
 */
package com.core.bean;

import android.os.Parcel;

public class LoginResultBean extends RegisterResultBean {
    public LoginResultBean() {
    }

    protected LoginResultBean(Parcel in) {
        super(in);
    }

    public static final Creator<LoginResultBean> CREATOR = new Creator<LoginResultBean>() {
        @Override
        public LoginResultBean createFromParcel(Parcel source) {
            return new LoginResultBean(source);
        }

        @Override
        public LoginResultBean[] newArray(int size) {
            return new LoginResultBean[size];
        }
    };
}
