/*
 * Holds a list of DataBean entries that sort in ascending order by their sort int and can be
 * parcelled one at a time. Each entry writes four strings and then clicknum and sort, and the
 * Parcel constructor reads them back in that order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuickCalculateBean extends BaseBean {
    public List<DataBean> data;

    public QuickCalculateBean() {
    }

    public static class DataBean implements Parcelable, Comparable<DataBean> {
        public String id;
        public String title;
        public String url;
        public String typeid;
        public int clicknum;
        public int sort;

        public DataBean() {
        }

        /**
         * Orders by sort only and ignores clicknum. With sort values 1 and 4, the entry with 1
         * sorts first, and Integer.compare keeps extreme values from overflowing.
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
         * clicknum comes before sort in the parcel; reading them in the other order would swap the
         * two ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.typeid);
            dest.writeInt(this.clicknum);
            dest.writeInt(this.sort);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.url = in.readString();
            this.typeid = in.readString();
            this.clicknum = in.readInt();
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
