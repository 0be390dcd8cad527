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

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderid);
            dest.writeString(this.masterid);
            dest.writeString(this.typeid);
            dest.writeString(this.typename);
        }

        protected DataBean(Parcel in) {
            this.orderid = in.readString();
            this.masterid = in.readString();
            this.typeid = in.readString();
            this.typename = in.readString();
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
