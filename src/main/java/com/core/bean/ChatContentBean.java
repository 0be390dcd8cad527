/*
 * Holds one chat message: avatar, nickname, text, send time, and picture width and height. It
 * converts the message to and from two formats, an Android Parcel and Gson JSON. The @JsonAdapter
 * annotation makes Gson use ChatContentSerializer, which writes the six fields as a JSON object,
 * Base64-encodes that text with encode, and emits it as one JSON string. deserialize reverses
 * those steps with decode and JsonParser. The factories stamp the current time, and that time also
 * takes part in equals and hashCode.
 */
package com.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 聊天内容，序列化为 Base64 编码的 JSON 字符串
 *
 */
@JsonAdapter(ChatContentBean.ChatContentSerializer.class)
public class ChatContentBean implements Parcelable {
    public static final int MESSAGE_TYPE_TEXT = 0; //文字类型
    public static final int MESSAGE_TYPE_IMAGE = 1; //图片类型
    public static final int MESSAGE_TYPE_SYSTEM = 2; //系统类型

    public String headImage;
    public String nickName;
    public String message; //具体说的话
    public long time;//发布时间
    public int picW;
    public int picH;


    /**
     * Null and "" both return "" without calling Base64. Otherwise the Base64.DEFAULT decoder
     * turns the text into bytes, and the String is built in the platform default charset. That
     * decoder accepts the line breaks that encode inserts. Text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException, and deserialize does not catch it.
     */
    public static String decode(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
    }


    /**
     * Does the reverse of decode: null and "" give "", and anything else is turned into bytes in
     * the default charset and Base64-encoded. DEFAULT wraps the output in lines and adds a
     * trailing newline. Example: "{}" becomes "e30=" followed by a newline.
     */
    public static String encode(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    public ChatContentBean(String headImage, String nickName, String message, long time, int picW, int picH) {
        this.headImage = headImage;
        this.nickName = nickName;
        this.message = message;
        this.time = time;
        this.picW = picW;
        this.picH = picH;
    }

    /**
     * Both factories take the current wall-clock millis as time. The text factory forces picW and
     * picH to 0, so text messages always carry a 0 by 0 size.
     */
    public static ChatContentBean newImageChatContent(String headImage, String nickName, String message, int picW, int picH) {
        return new ChatContentBean(headImage, nickName, message, System.currentTimeMillis(), picW, picH);
    }


    public static ChatContentBean newTextChatContent(String headImage, String nickName, String message) {
        return new ChatContentBean(headImage, nickName, message, System.currentTimeMillis(), 0, 0);
    }


    public static class ChatContentSerializer implements JsonSerializer<ChatContentBean>, JsonDeserializer<ChatContentBean> {
        /**
         * Accepts two shapes: a JSON object, used as is, or a string primitive holding Base64 of a
         * JSON object. A JSON null, an array, or decoded text that parses to anything but an
         * object leaves jsonObject null, and the method returns null. A failure inside JsonParser
         * propagates. Example: the primitive "e30=" decodes to "{}", which yields a bean with null
         * strings and zeros.
         */
        @Override
        public ChatContentBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ChatContentBean chatContentBean = null;
            JsonObject jsonObject = null;
            if (json.isJsonObject()) {
                jsonObject = json.getAsJsonObject();
            } else {
                if (!json.isJsonNull() && !json.isJsonArray() && json.isJsonPrimitive()) {
                    String s = ChatContentBean.decode(json.getAsString());
                    String logText = "@@@@@@:" + s;
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(s);
                    if (jsonElement != null && jsonElement.isJsonObject()) {
                        jsonObject = jsonElement.getAsJsonObject();
                        logText = "@@@@@@:" + jsonObject.toString();
                    }

                }
            }

            if (jsonObject != null) {
                // Absent or null keys become null for the strings (the serializer writes a null
                // name or avatar as null) and 0 for time, picW and picH. Keys not listed here are
                // ignored.
                JsonElement nickName = jsonObject.get("nickName");
                String nickName_str = nickName == null || nickName.isJsonNull() ? null : nickName.getAsString();

                JsonElement headImage = jsonObject.get("headImage");
                String headImage_str = headImage == null || headImage.isJsonNull() ? null : headImage.getAsString();

                JsonElement time = jsonObject.get("time");
                long time_long = time == null ? 0 : time.getAsLong();


                JsonElement message = jsonObject.get("message");
                String message_str = message == null || message.isJsonNull() ? null : message.getAsString();

                JsonElement picW = jsonObject.get("picW");
                int picW_int = picW == null ? 0 : picW.getAsInt();

                JsonElement picH = jsonObject.get("picH");
                int picH_int = picH == null ? 0 : picH.getAsInt();

                chatContentBean = new ChatContentBean(headImage_str, nickName_str, message_str, time_long, picW_int, picH_int);
            }
            return chatContentBean;
        }

        /**
         * The result is a string primitive, not an object, so code that reads this JSON without
         * Gson sees only Base64 text. The key names must stay the same as the ones deserialize
         * looks up, or round trips lose fields.
         */
        @Override
        public JsonElement serialize(ChatContentBean src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("nickName", src.nickName);
            jsonObject.addProperty("headImage", src.headImage);
            jsonObject.addProperty("time", src.time);
            jsonObject.addProperty("message", src.message);

            jsonObject.addProperty("picW", src.picW);
            jsonObject.addProperty("picH", src.picH);

            String s = jsonObject.toString();
            s = encode(s);
            JsonPrimitive jsonPrimitive = new JsonPrimitive(s);
            return jsonPrimitive;
        }
    }

    /**
     * All six fields must match, with strings compared by equals and two nulls counting as equal.
     * Because time is compared, two messages with the same sender and text are equal only if they
     * were created in the same millisecond.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatContentBean)) return false;

        ChatContentBean that = (ChatContentBean) o;

        if (time != that.time) return false;
        if (picW != that.picW) return false;
        if (picH != that.picH) return false;
        if (headImage != null ? !headImage.equals(that.headImage) : that.headImage != null)
            return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        return message != null ? message.equals(that.message) : that.message == null;

    }

    /**
     * Combines the same six fields as equals, using the usual multiplier of 31, so equal beans
     * hash equally. The long time is folded into an int by XOR of its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = headImage != null ? headImage.hashCode() : 0;
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + picW;
        result = 31 * result + picH;
        return result;
    }

    @Override
    public String toString() {
        return "ChatContentBean{" +
                "headImage='" + headImage + '\'' +
                ", nickName='" + nickName + '\'' +
                ", message='" + message + '\'' +
                ", time=" + time +
                ", picW=" + picW +
                ", picH=" + picH +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, a long and two ints. The Parcel constructor reads them back in this
     * same order, so moving one entry on either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headImage);
        dest.writeString(this.nickName);
        dest.writeString(this.message);
        dest.writeLong(this.time);
        dest.writeInt(this.picW);
        dest.writeInt(this.picH);
    }

    protected ChatContentBean(Parcel in) {
        this.headImage = in.readString();
        this.nickName = in.readString();
        this.message = in.readString();
        this.time = in.readLong();
        this.picW = in.readInt();
        this.picH = in.readInt();
    }

    public static final Creator<ChatContentBean> CREATOR = new Creator<ChatContentBean>() {
        @Override
        public ChatContentBean createFromParcel(Parcel source) {
            return new ChatContentBean(source);
        }

        @Override
        public ChatContentBean[] newArray(int size) {
            return new ChatContentBean[size];
        }
    };
}
