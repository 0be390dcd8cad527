/*
 * Wraps a DataBean holding one url string, which can be passed between Android components as a
 * Parcelable.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayBean extends BaseBean {
    public DataBean data;

    public PayBean() {
    }

    public static class DataBean implements Parcelable {
        public String url;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This single string is the whole parcel format, so the Parcel constructor reads exactly
         * one string back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected DataBean(Parcel in) {
            this.url = in.readString();
        }

        /**
         * The platform uses this to rebuild DataBean objects and arrays from a parcel.
         */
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
