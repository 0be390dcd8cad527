/*
 * Holds the home screen's daily data: almanac strings, today's fortune text and a birthday flag in
 * DataBean, below BaseBean's fields. Both classes are Parcelable. The outer bean writes BaseBean's
 * part and then data, and each Parcel constructor reads back in the writer's order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeFortuneBean extends BaseBean implements Parcelable {

    public DataBean data;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads BaseBean's fields through super(in) before data, because writeToParcel writes them in
     * that order.
     */
    protected HomeFortuneBean(Parcel in) {
        super(in);
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also records a null data, and the constructor then reads back null.
        dest.writeParcelable(this.data, flags);
    }

    public static class DataBean implements Parcelable {
        //老黄历
        public String yi;//本日宜 以逗号分隔的字符串
        public String nongli;//农历时间
        public String ganzhi;//今日天干地支
        public String gongli;//公历时间
        public String ji;//本日忌 以逗号分隔的字符串

        //今日运势
        public String todayFortune;
        public String birthdayInfo;  //0 该字段为0表示生日是否修改过   1表示没有修改过

        /**
         * True only when birthdayInfo is exactly "0"; null or any other value gives false.
         */
        public boolean hasBirthdayFilled() {
            return "0".equals(birthdayInfo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Seven strings in exactly the order the Parcel constructor reads them. Adding a field means
         * changing both sides at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.yi);
            dest.writeString(this.nongli);
            dest.writeString(this.ganzhi);
            dest.writeString(this.gongli);
            dest.writeString(this.ji);
            dest.writeString(this.todayFortune);
            dest.writeString(this.birthdayInfo);
        }

        protected DataBean(Parcel in) {
            this.yi = in.readString();
            this.nongli = in.readString();
            this.ganzhi = in.readString();
            this.gongli = in.readString();
            this.ji = in.readString();
            this.todayFortune = in.readString();
            this.birthdayInfo = in.readString();
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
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


    public static final Creator<HomeFortuneBean> CREATOR = new Creator<HomeFortuneBean>() {
        @Override
        public HomeFortuneBean createFromParcel(Parcel source) {
            return new HomeFortuneBean(source);
        }

        @Override
        public HomeFortuneBean[] newArray(int size) {
            return new HomeFortuneBean[size];
        }
    };
}
