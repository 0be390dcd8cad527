/*
 * Carries a response whose payload, data, arrives as a Base64 string. parseData turns that string
 * into a DataBean tree by decoding it and letting Gson map JSON keys onto public fields by name.
 * The tree nests a UserInfo, several EightTray values with month, hour, year and day strings plus
 * a type code, and DestinyType values with score, content and a BannerBean.DataBean link, next to
 * plain string arrays. Every class here is Parcelable, and each writer emits its fields in the
 * exact sequence its Parcel constructor reads them.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;

/**
 * TA的先天运势
 *
 */
public class DestinyAnalysisBean extends BaseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BaseBean's fields are written first, then data. Only the encoded string is parcelled, never
     * a parsed DataBean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.data);
    }

    public String data;

    /**
     * Decodes with Base64.DEFAULT and builds the String in the platform default charset. There is
     * no empty check. Null fails inside Base64.decode with a NullPointerException, and bad Base64
     * fails with IllegalArgumentException. parseData catches both.
     */
    public static String decodeEncodedString(String encodedString) {
        // 解码 Base64 字符串
        byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);

        // 将字节数组转换成字符串
        String decodedString = new String(bytes);

        return decodedString;
    }


    /**
     * Gson maps JSON keys to DataBean fields by name. Keys with no matching field are ignored, and
     * missing keys leave fields null or 0. Any exception from decoding or parsing is printed and
     * turned into a null return, so callers must handle null. Example: Base64 of "{}" yields a
     * DataBean whose fields are all null.
     */
    public static DataBean parseData(String encodedString) {
        try {
            Gson gson = new Gson();
            decodeEncodedString(encodedString);
            // 使用 Gson 解析 JSON 字符串为 DataBean 对象
            DataBean json = gson.fromJson(decodeEncodedString(encodedString), DataBean.class);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Root of the parsed tree: ten Parcelable members, one string and three string arrays. The
     * same fourteen entries appear in writeToParcel and in the Parcel constructor, in the same
     * sequence.
     */
    public static class DataBean implements Parcelable {

        public UserInfo userInfo; //姓名，头像URL
        public DestinyType fortune; //先天财运
        public String advice;  //先天运势建议（红字）

        public EightTray zanggan; //暗藏干
        public DestinyType fellings; //先天感情
        public String[] analysis;  //圆组描述文本

        public EightTray shishen; //十神生肖
        public String[] character; //性格特点
        public String[] performance; //圆形表现

        public EightTray qianzao; //乾造
        public EightTray zhishen; //日元坐神
        public EightTray nayin; //纳音
        public DestinyType career; //先天事业
        public EightTray dishi; //地势


        public static class UserInfo implements Parcelable {

            public String name;
            public String birthday;
            public String headImage;  //头像
            public String sex; //性别  0：男 1:女

            public UserInfo() {

            }

            /**
             * Only the exact string "0" counts as male. Null, "1" or any other value returns
             * false.
             */
            public boolean isMale() {
                return "0".equals(sex);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.birthday);
                dest.writeString(this.headImage);
                dest.writeString(this.sex);
            }

            protected UserInfo(Parcel in) {
                this.name = in.readString();
                this.birthday = in.readString();
                this.headImage = in.readString();
                this.sex = in.readString();
            }

            public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
                @Override
                public UserInfo createFromParcel(Parcel source) {
                    return new UserInfo(source);
                }

                @Override
                public UserInfo[] newArray(int size) {
                    return new UserInfo[size];
                }
            };
        }

        /**
         * 8字框
         */
        public static class EightTray implements Parcelable {

            public String month; //月柱
            public String hour;//时柱
            public String year;//年柱
            public String day;//日柱
            public int trayType;  //0：十神 1：臧干  2:支神 3：纳音  4：地势

            /**
             * Sets only trayType; the four column strings stay null until they are assigned.
             */
            public EightTray(int trayType) {
                this.trayType = trayType;
            }

            /**
             * Maps trayType values 0 to 4 to their label text. Any other value, including a
             * negative one, yields an empty string rather than null.
             */
            public CharSequence getTrayTypeText() {
                switch (trayType) {
                    case 0:
                        return "十神";
                    case 1:
                        return "臧干";
                    case 2:
                        return "支神";
                    case 3:
                        return "纳音";
                    case 4:
                        return "地势";
                    default:
                        return "";
                }

            }


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the four strings, then trayType; the Parcel constructor reads them back in
             * that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.month);
                dest.writeString(this.hour);
                dest.writeString(this.year);
                dest.writeString(this.day);
                dest.writeInt(this.trayType);
            }

            protected EightTray(Parcel in) {
                this.month = in.readString();
                this.hour = in.readString();
                this.year = in.readString();
                this.day = in.readString();
                this.trayType = in.readInt();
            }

            public static final Creator<EightTray> CREATOR = new Creator<EightTray>() {
                @Override
                public EightTray createFromParcel(Parcel source) {
                    return new EightTray(source);
                }

                @Override
                public EightTray[] newArray(int size) {
                    return new EightTray[size];
                }
            };
        }

        /**
         * 运势
         */
        public static class DestinyType implements Parcelable {

            public String score;
            public String expireTime;
            public String content;
            public BannerBean.DataBean payLink;
            public int type; //0:先天感情 1:先天事业 2:先天财运


            /**
             * Maps type values 0, 1 and 2 to label text; every other value yields an empty string.
             */
            public CharSequence getDestinyTypeText() {
                switch (type) {
                    case 0:
                        return "先天感情";
                    case 1:
                        return "先天事业";
                    case 2:
                        return "先天财运";
                    default:
                        return "";
                }

            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * payLink goes through writeParcelable, which also records a null link. The
             * constructor reads it with BannerBean.DataBean's class loader so that the restored
             * object keeps its own type.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.score);
                dest.writeString(this.expireTime);
                dest.writeString(this.content);
                dest.writeParcelable(this.payLink, flags);
                dest.writeInt(this.type);
            }

            protected DestinyType(Parcel in) {
                this.score = in.readString();
                this.expireTime = in.readString();
                this.content = in.readString();
                this.payLink = in.readParcelable(BannerBean.DataBean.class.getClassLoader());
                this.type = in.readInt();
            }

            public static final Creator<DestinyType> CREATOR = new Creator<DestinyType>() {
                @Override
                public DestinyType createFromParcel(Parcel source) {
                    return new DestinyType(source);
                }

                @Override
                public DestinyType[] newArray(int size) {
                    return new DestinyType[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Child objects go through writeParcelable and arrays through writeStringArray, and both
         * encode null. A tree that Gson filled only partly therefore still survives the trip. The
         * constructor below must keep this exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.userInfo, flags);
            dest.writeParcelable(this.fortune, flags);
            dest.writeString(this.advice);
            dest.writeParcelable(this.zanggan, flags);
            dest.writeParcelable(this.fellings, flags);
            dest.writeStringArray(this.analysis);
            dest.writeParcelable(this.shishen, flags);
            dest.writeStringArray(this.character);
            dest.writeStringArray(this.performance);
            dest.writeParcelable(this.qianzao, flags);
            dest.writeParcelable(this.zhishen, flags);
            dest.writeParcelable(this.nayin, flags);
            dest.writeParcelable(this.career, flags);
            dest.writeParcelable(this.dishi, flags);
        }

        /**
         * Each readParcelable call gets the class loader of the type it expects. createStringArray
         * returns null wherever a null array was written.
         */
        protected DataBean(Parcel in) {
            this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
            this.fortune = in.readParcelable(DestinyType.class.getClassLoader());
            this.advice = in.readString();
            this.zanggan = in.readParcelable(EightTray.class.getClassLoader());
            this.fellings = in.readParcelable(DestinyType.class.getClassLoader());
            this.analysis = in.createStringArray();
            this.shishen = in.readParcelable(EightTray.class.getClassLoader());
            this.character = in.createStringArray();
            this.performance = in.createStringArray();
            this.qianzao = in.readParcelable(EightTray.class.getClassLoader());
            this.zhishen = in.readParcelable(EightTray.class.getClassLoader());
            this.nayin = in.readParcelable(EightTray.class.getClassLoader());
            this.career = in.readParcelable(DestinyType.class.getClassLoader());
            this.dishi = in.readParcelable(EightTray.class.getClassLoader());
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

    /**
     * super(in) must run first, because BaseBean's values come before data in the stream that
     * writeToParcel produces.
     */
    protected DestinyAnalysisBean(Parcel in) {
        super(in);
        this.data = in.readString();
    }

    public static final Creator<DestinyAnalysisBean> CREATOR = new Creator<DestinyAnalysisBean>() {
        @Override
        public DestinyAnalysisBean createFromParcel(Parcel source) {
            return new DestinyAnalysisBean(source);
        }

        @Override
        public DestinyAnalysisBean[] newArray(int size) {
            return new DestinyAnalysisBean[size];
        }
    };
}
