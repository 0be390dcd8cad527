/*
 * Carries coupons that sort by their sort field, travel in a Parcel, and can be tested against an
 * amount. available compares a money string with the coupon's limit as BigDecimal values.
 * writeToParcel and the Parcel constructor keep the same field order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

public class CouponListBean extends BaseBean {
    public List<DataBean> data;

    public CouponListBean() {
    }

    public static class DataBean implements Parcelable, Comparable<DataBean> {
        public String id;
        public String name;
        public String iminus;
        public String limit;
        public String receivetime;
        public String endtime;
        public int sort;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }

        /**
         * Returns true when money is null or at least limit. Example: "100" against a limit of
         * "99.5" gives true, and "50" gives false. compareTo ignores scale, so "100" meets a limit
         * of "100.00". Any text BigDecimal cannot parse, or a null limit with non-null money,
         * throws inside the try and yields false.
         */
        public boolean available(String money) {
            try {
                return money == null || new BigDecimal(money).compareTo(new BigDecimal(limit)) >= 0;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.iminus);
            dest.writeString(this.limit);
            dest.writeString(this.receivetime);
            dest.writeString(this.endtime);
            dest.writeInt(this.sort);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.iminus = in.readString();
            this.limit = in.readString();
            this.receivetime = in.readString();
            this.endtime = in.readString();
            this.sort = in.readInt();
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
