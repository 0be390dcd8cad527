/*
 * Holds a list of order summaries whose DataBean entries can be parcelled one at a time, though
 * the list wrapper itself is not Parcelable. Each entry writes ten strings in a fixed order, and
 * the Parcel constructor reads them back in that same order, with CREATOR linking the two for the
 * platform.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderList extends BaseBean {
    public List<DataBean> data;

    public OrderList() {
    }

    public static class DataBean implements Parcelable {
        public String orderid;
        public String masterid;
        public String typeid;
        public String typename;
        public String userid;
        public String usernick;
        public String mastername;
        public String masteravatar;
        public String actualmoney;
        public String createtime;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Every field is a string, so these ten writeString calls make up the whole format; a null
         * field is written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderid);
            dest.writeString(this.masterid);
            dest.writeString(this.typeid);
            dest.writeString(this.typename);
            dest.writeString(this.userid);
            dest.writeString(this.usernick);
            dest.writeString(this.mastername);
            dest.writeString(this.masteravatar);
            dest.writeString(this.actualmoney);
            dest.writeString(this.createtime);
        }

        /**
         * Must mirror writeToParcel field for field; reordering either side silently swaps values
         * between string fields, since all of them share one type.
         */
        protected DataBean(Parcel in) {
            this.orderid = in.readString();
            this.masterid = in.readString();
            this.typeid = in.readString();
            this.typename = in.readString();
            this.userid = in.readString();
            this.usernick = in.readString();
            this.mastername = in.readString();
            this.masteravatar = in.readString();
            this.actualmoney = in.readString();
            this.createtime = in.readString();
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
