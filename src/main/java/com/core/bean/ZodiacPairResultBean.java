/*
 * Response bean whose data holds the two zodiac signs of a pair and a content text; only the
 * nested data is Parcelable, flattened as three strings.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZodiacPairResultBean extends BaseBean {
    public DataBean data;

    public ZodiacPairResultBean() {
    }

    public static class DataBean implements Parcelable {
        public String boyzodiac;
        public String girlzodiac;
        public String content;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order boy, girl, content; the Parcel constructor reads the same
            // order, so any change must be made on both sides.
            dest.writeString(this.boyzodiac);
            dest.writeString(this.girlzodiac);
            dest.writeString(this.content);
        }

        protected DataBean(Parcel in) {
            this.boyzodiac = in.readString();
            this.girlzodiac = in.readString();
            this.content = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild a DataBean from a Parcel,
         * including arrays through newArray.
         */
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
