/*
 * Holds the fields of a chat notification (target Intent, ticker, icon resource ids, title and
 * text) and carries them across process boundaries as a Parcelable. NotificationHelper reads it
 * through the getters to build the notification, so each field maps one-to-one onto a builder
 * call.
 */
package com.chat.sdk.impl.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatNotification implements Parcelable {

    public Intent intent;

    public String ticker;

    /**
     * Drawable resource id that is decoded into a bitmap for the large icon when the notification
     * is built.
     */
    public int largeIconRes;

    public int smallIcon;

    public String title;

    public String text;


    public ChatNotification(Intent intent, String ticker, int largeIconRes, int smallIcon, String title, String text) {
        this.intent = intent;
        this.ticker = ticker;
        this.largeIconRes = largeIconRes;
        this.smallIcon = smallIcon;
        this.title = title;
        this.text = text;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }


    public int getSmallIcon() {
        return smallIcon;
    }

    public String getTicker() {
        return ticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor must read the same six
        // values in the same sequence, or later fields pick up the wrong data.
        dest.writeParcelable(this.intent, flags);
        dest.writeString(this.ticker);
        dest.writeInt(this.largeIconRes);
        dest.writeInt(this.smallIcon);
        dest.writeString(this.title);
        dest.writeString(this.text);
    }

    public void setLargeIconRes(int largeIconRes) {
        this.largeIconRes = largeIconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getText() {
        return text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Counterpart of writeToParcel; the Intent's class loader is passed so the nested Parcelable
     * can be recreated.
     */
    protected ChatNotification(Parcel in) {
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.ticker = in.readString();
        this.largeIconRes = in.readInt();
        this.smallIcon = in.readInt();
        this.title = in.readString();
        this.text = in.readString();
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChatNotification> CREATOR = new Parcelable.Creator<ChatNotification>() {
        @Override
        public ChatNotification createFromParcel(Parcel source) {
            return new ChatNotification(source);
        }

        @Override
        public ChatNotification[] newArray(int size) {
            return new ChatNotification[size];
        }
    };
}
