/*
 * Carries a check result together with a user profile. Only the nested Data and UserInfo define
 * Parcel constructors and creators. Data writes its boolean as one byte and then the UserInfo as a
 * nested parcelable. In each of the two, the Parcel constructor reads fields in the order
 * writeToParcel writes them, and any new field must follow that order.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckUserInfo extends BaseBean {
    public Data data;

    public CheckUserInfo() {
    }

    public static class Data implements Parcelable {
        public boolean checkResult;
        public UserInfo userInfo;

        public Data() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.checkResult ? (byte) 1 : (byte) 0);
            // userInfo may be null; writeParcelable then writes a null marker and the reader gets
            // null back.
            dest.writeParcelable(this.userInfo, flags);
        }

        protected Data(Parcel in) {
            this.checkResult = in.readByte() != 0;
            // UserInfo's class loader lets readParcelable find the nested type.
            this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public static class UserInfo implements Parcelable {
            public int flag;
            public String userId;
            public String nickName;
            public String headImage;
            public String birthday;
            public String birthPlace;
            public String address;
            public String sex;
            public String zodiac;
            public String age;

            public UserInfo() {
            }

            /**
             * Returns true only when sex is exactly the string "0"; any other value, including
             * null, gives false. Calling equals on the literal keeps a null sex from throwing.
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
                // flag goes first as an int, followed by nine strings. The Parcel constructor
                // below reads them in exactly this order, because a Parcel stores values by
                // position and not by name.
                dest.writeInt(this.flag);
                dest.writeString(this.userId);
                dest.writeString(this.nickName);
                dest.writeString(this.headImage);
                dest.writeString(this.birthday);
                dest.writeString(this.birthPlace);
                dest.writeString(this.address);
                dest.writeString(this.sex);
                dest.writeString(this.zodiac);
                dest.writeString(this.age);
            }

            protected UserInfo(Parcel in) {
                this.flag = in.readInt();
                this.userId = in.readString();
                this.nickName = in.readString();
                this.headImage = in.readString();
                this.birthday = in.readString();
                this.birthPlace = in.readString();
                this.address = in.readString();
                this.sex = in.readString();
                this.zodiac = in.readString();
                this.age = in.readString();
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
    }
}
