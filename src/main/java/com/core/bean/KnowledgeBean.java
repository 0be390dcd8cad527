/*
 * Carries a list of title and main-content pairs, each parcelable on its own. writeToParcel writes
 * title before maincontent, and the Parcel constructor reads them in the same order, which any new
 * field must also follow.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KnowledgeBean extends BaseBean {
    public List<DataBean> data;

    public KnowledgeBean() {
    }

    public static class DataBean implements Parcelable {
        public String title;
        public String maincontent;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.maincontent);
        }

        protected DataBean(Parcel in) {
            this.title = in.readString();
            this.maincontent = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                // Builds each entry through the protected Parcel constructor; this is how Android
                // rebuilds entries from a Parcel.
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
