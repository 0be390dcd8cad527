/*
 * Holds a list of DataBean entries that can be sorted by their int sort field and parcelled one at
 * a time. compareTo gives ascending order by sort, and the parcel format is seven strings followed
 * by the sort int.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayWayListBean extends BaseBean {
    public List<DataBean> data;

    public PayWayListBean() {
    }

    public static class DataBean implements Parcelable, Comparable<DataBean> {
        public String id;
        public String payway;
        public String channel;
        public String image;
        public String wap;
        public String version;
        public String checkshow;
        public int sort;

        public DataBean() {
        }

        /**
         * Integer.compare avoids the overflow that subtracting sort values could hit. Comparing
         * sort 2 against sort 7 gives a negative result, so the 2 entry comes first in an
         * ascending sort, and equal sort values compare as 0.
         */
        @Override
        public int compareTo(DataBean o) {
            return Integer.compare(this.sort, o.sort);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * sort is written last as an int, after the seven strings, so the Parcel constructor must
         * also read it last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.payway);
            dest.writeString(this.channel);
            dest.writeString(this.image);
            dest.writeString(this.wap);
            dest.writeString(this.version);
            dest.writeString(this.checkshow);
            dest.writeInt(this.sort);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.payway = in.readString();
            this.channel = in.readString();
            this.image = in.readString();
            this.wap = in.readString();
            this.version = in.readString();
            this.checkshow = in.readString();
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
