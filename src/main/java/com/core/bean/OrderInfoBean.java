/*
 * Describes one order through a nested DataBean of string and int fields that can be passed
 * between Android components as a Parcelable. The outer class is not itself Parcelable, so only
 * the DataBean can travel this way. writeToParcel and the Parcel constructor form a pair: the
 * constructor reads the fields back in exactly the order and types they were written, and CREATOR
 * gives the platform that constructor when it rebuilds the object.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoBean extends BaseBean {
    public DataBean data;

    public OrderInfoBean() {
    }

    public static class DataBean implements Parcelable {
        public String orderid;
        public String orderno;
        public String userid;
        public String masterid;
        public String typeid;
        public String typename;
        public String usernick;
        public String mastername;
        public String masteravatar;
        public String paymoney;
        public String actualmoney;
        public String servicetime;
        public String createtime;
        public String paystatus;
        public String paytime;
        public String effecttime;
        public String expiretime;
        public String overtime;
        public int isreceive;
        public int isureorder;
        public int evaluation;

        public DataBean() {
        }

        /**
         * Only the exact string "1" counts as paid; null, "0" or any other value returns false,
         * and calling equals on the literal keeps a null paystatus from throwing.
         */
        public boolean isPaid() {
            return "1".equals(paystatus);
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Writes the eighteen strings first and then the three ints; the Parcel constructor below
         * must read them in this same sequence, so a new field has to be added at the matching
         * position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderid);
            dest.writeString(this.orderno);
            dest.writeString(this.userid);
            dest.writeString(this.masterid);
            dest.writeString(this.typeid);
            dest.writeString(this.typename);
            dest.writeString(this.usernick);
            dest.writeString(this.mastername);
            dest.writeString(this.masteravatar);
            dest.writeString(this.paymoney);
            dest.writeString(this.actualmoney);
            dest.writeString(this.servicetime);
            dest.writeString(this.createtime);
            dest.writeString(this.paystatus);
            dest.writeString(this.paytime);
            dest.writeString(this.effecttime);
            dest.writeString(this.expiretime);
            dest.writeString(this.overtime);
            dest.writeInt(this.isreceive);
            dest.writeInt(this.isureorder);
            dest.writeInt(this.evaluation);
        }

        /**
         * Rebuilds a DataBean by reading values back in the order writeToParcel wrote them; a
         * single mismatch would shift every later field, for example putting orderno into orderid.
         */
        protected DataBean(Parcel in) {
            this.orderid = in.readString();
            this.orderno = in.readString();
            this.userid = in.readString();
            this.masterid = in.readString();
            this.typeid = in.readString();
            this.typename = in.readString();
            this.usernick = in.readString();
            this.mastername = in.readString();
            this.masteravatar = in.readString();
            this.paymoney = in.readString();
            this.actualmoney = in.readString();
            this.servicetime = in.readString();
            this.createtime = in.readString();
            this.paystatus = in.readString();
            this.paytime = in.readString();
            this.effecttime = in.readString();
            this.expiretime = in.readString();
            this.overtime = in.readString();
            this.isreceive = in.readInt();
            this.isureorder = in.readInt();
            this.evaluation = in.readInt();
        }

        /**
         * Lets the platform recreate DataBean instances and arrays when unparcelling, delegating
         * to the Parcel constructor.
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
