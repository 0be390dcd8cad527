/*
 * Carries records nested under data.records, each a parcelable id and title pair. The outer and
 * middle types are plain holders. Only RecordBean can be written to a Parcel: it writes id then
 * title, and its Parcel constructor reads them in that same order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassroomTypeBean extends BaseBean {
    public DataBean data;

    public ClassroomTypeBean() {
    }

    public static class DataBean {
        public List<RecordBean> records;

        public DataBean() {
        }

        public static class RecordBean implements Parcelable {
            public String id;
            public String title;

            public RecordBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Both values are strings, so swapping these writes without swapping the reads
                // would quietly exchange id and title on the receiving side.
                dest.writeString(this.id);
                dest.writeString(this.title);
            }

            protected RecordBean(Parcel in) {
                this.id = in.readString();
                this.title = in.readString();
            }

            public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
                @Override
                public RecordBean createFromParcel(Parcel source) {
                    return new RecordBean(source);
                }

                @Override
                public RecordBean[] newArray(int size) {
                    return new RecordBean[size];
                }
            };
        }
    }
}
