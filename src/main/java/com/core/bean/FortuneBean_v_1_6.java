/*
 * Holds a daily fortune response. Its data is a DataBean of plain strings, one almanac record,
 * lists of aspect, hour and suggestion entries, and two single aspect entries. DataBean adds two
 * read helpers: getLabel for the non-empty tag strings and hasBirthdayFilled for the birthday
 * flag. The outer bean and DataBean are not Parcelable, but each nested record is, and each
 * record's Parcel constructor repeats its writer's order. HourFortune also sorts in ascending
 * order by its sort field.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

/**
 * 今日运势的所有接口
 */
public class FortuneBean_v_1_6 extends BaseBean {
    public DataBean data;

    public static class DataBean {

        public String name;
        public String zodiac;
        public String headImage;
        public String mg;
        public String xz;
        public String compare; //之前的运势跟本次的比较好不好
        public String bmys;  //本命运势

        public String birthday;
        public String position;
        public String content;
        public String good;
        public String luckyColor;
        public String luckyNum;
        public String todayFortune;
        public String birthdayInfo;  //0 该字段为0表示生日是否修改过   1表示没有修改过

        public TodayAlmanac huangli;
        public List<FiveAspectFortune> common;

        public FiveAspectFortune zc; //财富运

        public FiveAspectFortune zj; //事业运


        public List<HourFortune> qtsw;
        public List<TodaySuitThing> jrss; //今日宜做的事情


        /**
         * Appends bmys, mg, zodiac and xz in that order, each followed by a comma, and skips null
         * or empty ones. It then drops the final comma and splits on commas. Example: bmys "A", mg
         * "", zodiac "B" and xz null give "A,B" and the array {"A","B"}. A value that itself
         * contains a comma comes back as several entries. If all four are empty, the method
         * returns null, not an empty array.
         */
        public String[] getLabel() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bmys)) {
                sb.append(bmys).append(",");
            }
            if (!TextUtils.isEmpty(mg)) {
                sb.append(mg).append(",");
            }
            if (!TextUtils.isEmpty(zodiac)) {
                sb.append(zodiac).append(",");
            }
            if (!TextUtils.isEmpty(xz)) {
                sb.append(xz).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString().split(",");
            }
            return null;
        }

        /**
         * True only when birthdayInfo is exactly "0"; null and "1" both give false.
         */
        public boolean hasBirthdayFilled() {
            return "0".equals(birthdayInfo);
        }

        public static class TodayAlmanac implements Parcelable {
            public String nongli;//农历时间
            public String gongli;//公历时间
            public String ganzhi;//今日天干地支
            public String yi;//本日宜 以逗号分隔的字符串
            public String ji;//本日忌 以逗号分隔的字符串


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The written order is yi, nongli, ganzhi, gongli, ji, which is not the declaration
             * order. The constructor reads the same sequence, and that sequence is the one to
             * keep.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.yi);
                dest.writeString(this.nongli);
                dest.writeString(this.ganzhi);
                dest.writeString(this.gongli);
                dest.writeString(this.ji);
            }

            protected TodayAlmanac(Parcel in) {
                this.yi = in.readString();
                this.nongli = in.readString();
                this.ganzhi = in.readString();
                this.gongli = in.readString();
                this.ji = in.readString();
            }

            public static final Parcelable.Creator<TodayAlmanac> CREATOR = new Parcelable.Creator<TodayAlmanac>() {
                @Override
                public TodayAlmanac createFromParcel(Parcel source) {
                    return new TodayAlmanac(source);
                }

                @Override
                public TodayAlmanac[] newArray(int size) {
                    return new TodayAlmanac[size];
                }
            };
        }

        /**
         * score and type stay the strings that were received. The Parcel order is score, type,
         * content on both sides.
         */
        public static class FiveAspectFortune implements Parcelable {

            public String content;
            public String score; //是一个带%号的字符串

            public String type;  //type=0 大吉, 1 吉，2 凶，3 大凶

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.score);
                dest.writeString(this.type);
                dest.writeString(this.content);

            }

            protected FiveAspectFortune(Parcel in) {
                this.score = in.readString();
                this.type = in.readString();
                this.content = in.readString();
            }

            public static final Creator<FiveAspectFortune> CREATOR = new Creator<FiveAspectFortune>() {
                @Override
                public FiveAspectFortune createFromParcel(Parcel source) {
                    return new FiveAspectFortune(source);
                }

                @Override
                public FiveAspectFortune[] newArray(int size) {
                    return new FiveAspectFortune[size];
                }
            };
        }

        /**
         * 建议宜干的事
         */
        public static class TodaySuitThing implements Parcelable {
            public String id;
            public String title;
            public String content;

            public String createtime;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes four strings, which the constructor reads back in the same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.title);
                dest.writeString(this.content);
                dest.writeString(this.createtime);
            }

            protected TodaySuitThing(Parcel in) {
                this.id = in.readString();
                this.title = in.readString();
                this.content = in.readString();
                this.createtime = in.readString();
            }

            public static final Creator<TodaySuitThing> CREATOR = new Creator<TodaySuitThing>() {
                @Override
                public TodaySuitThing createFromParcel(Parcel source) {
                    return new TodaySuitThing(source);
                }

                @Override
                public TodaySuitThing[] newArray(int size) {
                    return new TodaySuitThing[size];
                }
            };
        }


        /**
         * Orders entries by the int field sort alone, so sorting a qtsw list puts its entries in
         * ascending sort order. The string fields play no part.
         */
        public static class HourFortune implements Comparable<HourFortune>, Parcelable {

            public String sw;  //吉凶
            public String score;
            public String dz; //地支
            public String hour; //时辰
            public int sort;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The written order is score, sw, hour, dz, sort. It differs from the declaration
             * order but matches the constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.score);
                dest.writeString(this.sw);
                dest.writeString(this.hour);
                dest.writeString(this.dz);
                dest.writeInt(this.sort);
            }

            protected HourFortune(Parcel in) {
                this.score = in.readString();
                this.sw = in.readString();
                this.hour = in.readString();
                this.dz = in.readString();
                this.sort = in.readInt();
            }

            public static final Creator<HourFortune> CREATOR = new Creator<HourFortune>() {
                @Override
                public HourFortune createFromParcel(Parcel source) {
                    return new HourFortune(source);
                }

                @Override
                public HourFortune[] newArray(int size) {
                    return new HourFortune[size];
                }
            };

            /**
             * Returns the difference of the two sort values: negative when this entry comes first,
             * zero on a tie, positive otherwise. Example: sort 3 against 1 gives 2, which places
             * this entry after the other.
             */
            @Override
            public int compareTo(@NonNull HourFortune o) {
                return this.sort - o.sort;
            }
        }
    }
}
