/*
 * Holds one chat message, which travels over the socket as JSON and between Android components as
 * a Parcel. The factory methods set the type code and flags for text, image and notice messages
 * and give each message a fresh 32-character UUID. equals and hashCode cover the same fields and
 * leave out content and noticetype, so a message rebuilt from JSON matches the instance that was
 * sent. toReceivedMessageResponse builds the receipt copy, and the Parcel constructor reads fields
 * in the exact order that writeToParcel writes them.
 */
package com.chat.sdk.impl.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.core.bean.ChatContentBean;

public class MyMessageResult implements Parcelable {

    /**
     * Values for showtype; the shown factories pass showtype straight through and do not check it
     * against these.
     */
    public static final int SHOW_TYPE_ALL = 0;
    public static final int SHOW_TYPE_USER = 1;
    public static final int SHOW_TYPE_FORTUNETELLER = 2;
    public static final int SHOW_TYPE_ALL_INVISIBLE = 3;

    /**
     * Values for noticetype, which newNoticeMessage passes through unchanged.
     */
    public static final int NOTICE_TYPE_DEFAULT = 0;
    public static final int NOTICE_TYPE_FORTUNETELLER_SUBMIT_END_ORDER = 1;
    public static final int NOTICE_TYPE_USER_CONFIRM_END_ORDER = 2;
    public static final int NOTICE_TYPE_USER_EVALUATE_ORDER = 3;
    public static final int NOTICE_TYPE_FORTUNETELLER_REPLY_ORDER = 4;

    /**
     * 订单号
     */
    public String orderid;
    /**
     * 1-图片消息；2-通知消息 ；0/null为文本消息
     */
    public int type;
    /**
     * 信息发送id
     */
    public String senderid;
    /**
     * 信息接收方id
     */
    public String receiverid;
    /**
     * 发送方的昵称
     */
    public String typename;
    /**
     * 接收方昵称
     */
    public String mastername;
    /**
     * 聊天内容
     */
    public ChatContentBean content;
    /**
     * 随机生成，信息唯一性
     */
    public String UUID;
    /**
     * 0- 发送方消息
     */
    public int read;
    /**
     * 0/null- 发送消息；1- 接受消息
     */
    public int messageType;
    /**
     * 类型区分
     */

    public int noticetype;

    public int showtype;

    /**
     * Private, so outside code builds messages through the factories or from a Parcel.
     */
    private MyMessageResult(String orderid, int type, String senderid, String receiverid, String typename, String mastername, ChatContentBean content, String UUID, int read, int messageType, int noticetype, int showtype) {
        this.orderid = orderid;
        this.type = type;
        this.senderid = senderid;
        this.receiverid = receiverid;
        this.typename = typename;
        this.mastername = mastername;
        this.content = content;
        this.UUID = UUID;
        this.read = read;
        this.messageType = messageType;
        this.noticetype = noticetype;
        this.showtype = showtype;
    }

    private static String createUUID() {
        // randomUUID gives 36 characters in 8-4-4-4-12 form; removing the four hyphens leaves 32
        // hex digits.
        String uuid = java.util.UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    public static MyMessageResult newImageMessage(final String orderId, final String senderId, final String receiverId, final String sendNickName, final String receiverNickName, final ChatContentBean contentBean) {
        // Type 1 marks an image; read, messageType, noticetype and showtype are all 0.
        return newMessage(orderId, 1, senderId, receiverId, sendNickName, receiverNickName, contentBean, 0, 0, 0, 0);
    }

    private static MyMessageResult newMessage(final String orderId, final int type, final String senderId, final String receiverId, final String sendNickName, final String receiverNickName, final ChatContentBean contentBean, final int isRead, final int messageType, final int noticeType, final int showType) {
        return new MyMessageResult(orderId, type, senderId, receiverId, sendNickName, receiverNickName, contentBean, createUUID(), isRead, messageType, noticeType, showType);
    }

    public static MyMessageResult newNoticeMessage(final String orderId, final String senderId, final String receiverId, final String sendNickName, final String receiverNickName, final ChatContentBean contentBean, final int noticeType, final int showType) {
        // Type 2 marks a notice; unlike text and image messages it starts with read set to 1,
        // while messageType stays 0.
        return newMessage(orderId, 2, senderId, receiverId, sendNickName, receiverNickName, contentBean, 1, 0, noticeType, showType);
    }

    public static MyMessageResult newTextMessage(final String orderId, final String senderId, final String receiverId, final String sendNickName, final String receiverNickName, final ChatContentBean contentBean) {
        // Type 0 marks text, with every flag set to 0.
        return newMessage(orderId, 0, senderId, receiverId, sendNickName, receiverNickName, contentBean, 0, 0, 0, 0);
    }

    /**
     * Content and noticetype are skipped, so two messages that differ only there are equal; this
     * lets ChatWebSocketManager match an echoed message to its pending send.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyMessageResult)) return false;

        MyMessageResult gmr = (MyMessageResult) o;

        if (type != gmr.type) return false;
        if (read != gmr.read) return false;
        if (messageType != gmr.messageType) return false;
        if (showtype != gmr.showtype) return false;
        if (orderid != null ? !orderid.equals(gmr.orderid) : gmr.orderid != null) return false;
        if (senderid != null ? !senderid.equals(gmr.senderid) : gmr.senderid != null) return false;
        if (receiverid != null ? !receiverid.equals(gmr.receiverid) : gmr.receiverid != null)
            return false;
        if (typename != null ? !typename.equals(gmr.typename) : gmr.typename != null) return false;
        if (mastername != null ? !mastername.equals(gmr.mastername) : gmr.mastername != null)
            return false;
        return UUID != null ? UUID.equals(gmr.UUID) : gmr.UUID == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same ten fields that equals compares, so equal messages hash alike; changing
        // one method without the other breaks HashMap lookups.
        int result = orderid != null ? orderid.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (senderid != null ? senderid.hashCode() : 0);
        result = 31 * result + (receiverid != null ? receiverid.hashCode() : 0);
        result = 31 * result + (typename != null ? typename.hashCode() : 0);
        result = 31 * result + (mastername != null ? mastername.hashCode() : 0);
        result = 31 * result + (UUID != null ? UUID.hashCode() : 0);
        result = 31 * result + read;
        result = 31 * result + messageType;
        result = 31 * result + showtype;
        return result;
    }

    /**
     * Reads only the argument, never this; the copy keeps the ids, names and UUID and sets read
     * and messageType to 1, so an incoming text with both at 0 yields a receipt with both at 1,
     * which no longer equals the original.
     */
    public MyMessageResult toReceivedMessageResponse(MyMessageResult messageResult) {
        return new MyMessageResult(messageResult.orderid, messageResult.type, messageResult.senderid, messageResult.receiverid, messageResult.typename, messageResult.mastername, messageResult.content, messageResult.UUID, 1, 1, messageResult.noticetype, messageResult.showtype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderid);
        dest.writeInt(this.type);
        dest.writeString(this.senderid);
        dest.writeString(this.receiverid);
        dest.writeString(this.typename);
        dest.writeString(this.mastername);
        // content is nested through its own Parcelable form and may be null; the reading side
        // loads it with ChatContentBean's class loader.
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.UUID);
        dest.writeInt(this.read);
        dest.writeInt(this.messageType);
        dest.writeInt(this.noticetype);
        dest.writeInt(this.showtype);
    }

    /**
     * Must read each field with the same type and in the same position that writeToParcel writes
     * it; a new field has to be added at the same spot in both.
     */
    protected MyMessageResult(Parcel in) {
        this.orderid = in.readString();
        this.type = in.readInt();
        this.senderid = in.readString();
        this.receiverid = in.readString();
        this.typename = in.readString();
        this.mastername = in.readString();
        this.content = in.readParcelable(ChatContentBean.class.getClassLoader());
        this.UUID = in.readString();
        this.read = in.readInt();
        this.messageType = in.readInt();
        this.noticetype = in.readInt();
        this.showtype = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MyMessageResult> CREATOR = new Parcelable.Creator<MyMessageResult>() {
        @Override
        public MyMessageResult createFromParcel(Parcel source) {
            return new MyMessageResult(source);
        }

        @Override
        public MyMessageResult[] newArray(int size) {
            return new MyMessageResult[size];
        }
    };
}
