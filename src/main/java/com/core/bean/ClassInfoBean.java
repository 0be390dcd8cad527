/*
 * Carries a list of entries with an id, title and content, each parcelable on its own.
 * writeToParcel writes the three strings in field order, and the Parcel constructor reads them
 * back in the same order. CREATOR is what Android uses to rebuild single entries and arrays of
 * them.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassInfoBean extends BaseBean {
    public List<DataBean> data;

    public ClassInfoBean() {
    }

    public static class DataBean implements Parcelable {
        public String id;
        public String title;
        public String content;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings survive the round trip, because writeString and readString both accept
            // null.
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.content);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.content = in.readString();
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
