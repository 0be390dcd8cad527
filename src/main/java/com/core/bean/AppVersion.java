/*
 * Carries version data that can be passed in a Parcel. AppVersion writes the inherited fields
 * through super.writeToParcel and then the nested DataBean as one parcelable. Its Parcel
 * constructor reads them back in the same order, loading DataBean with that class's own loader.
 * DataBean writes its five fields in declared order, and its Parcel constructor must read them in
 * exactly that order, because a Parcel stores values by position and not by name.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersion extends BaseBean implements Parcelable {
    public DataBean data;

    public AppVersion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first: the Parcel constructor calls super(in), which reads the common fields
        // before data.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }

    protected AppVersion(Parcel in) {
        super(in);
        // When data was null at write time, readParcelable returns null, so data can be null after
        // unparceling.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    /**
     * The newest version of the channel: its code and name, what it brings, where to download it,
     * and whether the update is forced (1).
     */
    public static class DataBean implements Parcelable {
        public int versionCode;
        public String versionName;
        public String content;
        public String downloadUrl;
        public int forceUpdate;

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.versionCode);
            dest.writeString(this.versionName);
            dest.writeString(this.content);
            dest.writeString(this.downloadUrl);
            dest.writeInt(this.forceUpdate);
        }

        protected DataBean(Parcel in) {
            this.versionCode = in.readInt();
            this.versionName = in.readString();
            this.content = in.readString();
            this.downloadUrl = in.readString();
            this.forceUpdate = in.readInt();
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
