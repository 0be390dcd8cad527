/*
 * Carries image entries under data.list, each an image string with a sort value. ListBean orders
 * by sort alone and is parcelable: it writes image then sort, and its Parcel constructor reads
 * them back in that order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MasterDetailsImageBean extends BaseBean {
    public DataBean data;

    public MasterDetailsImageBean() {
    }

    public static class DataBean {
        public List<ListBean> list;

        public DataBean() {
        }

        public static class ListBean implements Parcelable, Comparable<ListBean> {
            public String image;
            public int sort;

            public ListBean() {
            }

            @Override
            public int compareTo(ListBean o) {
                // Example: sort 2 against sort 5 gives a negative result, so the entry with 2
                // comes first; equal sorts give 0.
                return Integer.compare(this.sort, o.sort);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.image);
                // sort is written as an int after the string, so reading it before the string
                // would misread the Parcel.
                dest.writeInt(this.sort);
            }

            protected ListBean(Parcel in) {
                this.image = in.readString();
                this.sort = in.readInt();
            }

            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
