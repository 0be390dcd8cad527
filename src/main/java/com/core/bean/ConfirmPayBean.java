/*
 * Carries one order awaiting payment: its id, name and actual amount, all as strings. Only the
 * nested DataBean is parcelable. It writes the three strings in field order, and its Parcel
 * constructor reads them back in that same order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmPayBean extends BaseBean {
    public DataBean data;

    public ConfirmPayBean() {
    }

    public static class DataBean implements Parcelable {
        public String orderId;
        public String orderName;
        public String actualMoney;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeString(this.orderName);
            // The amount stays a string across the Parcel, so no number parsing or rounding
            // happens here.
            dest.writeString(this.actualMoney);
        }

        protected DataBean(Parcel in) {
            this.orderId = in.readString();
            this.orderName = in.readString();
            this.actualMoney = in.readString();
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
