/*
 * Makes the whole response Parcelable, not only its payload. The outer class lets BaseBean write
 * its part through super.writeToParcel and then writes the nested DataBean, and the Parcel
 * constructor reads them back in that same order. DataBean holds a single auth_token string and
 * parcels it on its own.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterResultBean extends BaseBean implements Parcelable {
    public DataBean data;

    public RegisterResultBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first because the Parcel constructor calls super(in) before it
        // reads data.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    protected RegisterResultBean(Parcel in) {
        super(in);
        // readParcelable needs DataBean's class loader to find DataBean.CREATOR; a null data was
        // written as a null marker and comes back as null.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<RegisterResultBean> CREATOR = new Creator<RegisterResultBean>() {
        @Override
        public RegisterResultBean createFromParcel(Parcel source) {
            return new RegisterResultBean(source);
        }

        @Override
        public RegisterResultBean[] newArray(int size) {
            return new RegisterResultBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        public String auth_token;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.auth_token);
        }

        protected DataBean(Parcel in) {
            this.auth_token = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
