/*
 * Carries banner entries that sort by their sort field and travel in a Parcel, each with an
 * optional nested AdParam. DataBean writes seven strings, then adparam as a nested parcelable,
 * then sort. Its Parcel constructor reads them in that same order, so the two must always change
 * together. AdParam holds one boolean, stored as a single byte.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BannerBean extends BaseBean {
    public List<DataBean> data;

    public BannerBean() {
    }

    public static class DataBean implements Parcelable, Comparable<DataBean> {
        public String id;
        public String image;
        public String title;
        public String url;
        public String flag;
        public String target;
        public String param;
        public AdParam adparam;
        public int sort;

        public DataBean() {
        }

        @Override
        public int compareTo(DataBean o) {
            // Ordering uses sort alone: sort 1 comes before sort 2, and two banners with equal
            // sort compare as 0 whatever their other fields hold.
            return Integer.compare(this.sort, o.sort);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.image);
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.flag);
            dest.writeString(this.target);
            dest.writeString(this.param);
            // writeParcelable records adparam's class name before its fields, and writes a null
            // marker when adparam is null, which reading turns back into null.
            dest.writeParcelable(this.adparam, flags);
            dest.writeInt(this.sort);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.image = in.readString();
            this.title = in.readString();
            this.url = in.readString();
            this.flag = in.readString();
            this.target = in.readString();
            this.param = in.readString();
            // AdParam's class loader is passed so the nested type can be found when reading.
            this.adparam = in.readParcelable(AdParam.class.getClassLoader());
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

        public static class AdParam implements Parcelable {
            public boolean column;

            public AdParam() {
            }

            public boolean isColumn() {
                return column;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The boolean is stored as a byte, 1 for true and 0 for false; reading treats any
                // nonzero byte as true.
                dest.writeByte(this.column ? (byte) 1 : (byte) 0);
            }

            protected AdParam(Parcel in) {
                this.column = in.readByte() != 0;
            }

            public static final Creator<AdParam> CREATOR = new Creator<AdParam>() {
                @Override
                public AdParam createFromParcel(Parcel source) {
                    return new AdParam(source);
                }

                @Override
                public AdParam[] newArray(int size) {
                    return new AdParam[size];
                }
            };
        }
    }
}
