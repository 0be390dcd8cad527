/*
 * Keeps the logged-in user's data in one private SharedPreferences file. saveLoginInfo writes the
 * id and token after login, and saveUserInfo adds the profile from the server. The getters read
 * single keys back, with null, 0 or false when a key is absent. A user counts as logged in while a
 * non-empty user id is stored. Several getters are aliases that return the token or the user id
 * under other names. The two static maps turn a zodiac name or a head image type into a default
 * avatar drawable.
 */
package com.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.R;
import com.core.bean.CheckUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录信息的本地存储（SharedPreferences）
 */
public class UserInfoRegister implements UserInfo {
    private static final String PREFS = "user_info_register";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_HEAD_IMAGE_TYPE = "head_image_type";
    private static final String KEY_CERTIFY_STATUS = "certify_status";
    private static final String KEY_RECEIVE_ORDER_STATUS = "receive_order_status";
    private static final String KEY_PROTOCOL_AGREED = "protocol_agreed";

    public static final int HEAD_IMAGE_UNKNOWN = 0;
    public static final int HEAD_IMAGE_MALE = 1;
    public static final int HEAD_IMAGE_FEMALE = 2;

    /**
     * 按生肖取默认头像；未知生肖（含null）取通用头像
     */
    public static final Map<String, Integer> ZODIAC_AVATARS = new HashMap<String, Integer>() {
        {
            // The two arrays are paired by index, so their order must match.
            String[] zodiacs = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
            int[] avatars = {R.drawable.avatar_zodiac_rat, R.drawable.avatar_zodiac_ox, R.drawable.avatar_zodiac_tiger,
                    R.drawable.avatar_zodiac_rabbit, R.drawable.avatar_zodiac_dragon, R.drawable.avatar_zodiac_snake,
                    R.drawable.avatar_zodiac_horse, R.drawable.avatar_zodiac_goat, R.drawable.avatar_zodiac_monkey,
                    R.drawable.avatar_zodiac_rooster, R.drawable.avatar_zodiac_dog, R.drawable.avatar_zodiac_pig};
            for (int i = 0; i < zodiacs.length; i++) {
                put(zodiacs[i], avatars[i]);
            }
        }

        // Overriding get makes any missing key, null included, return avatar_default instead of
        // null; containsKey still reports only the twelve zodiac names.
        @Override
        public Integer get(Object key) {
            Integer avatar = super.get(key);
            return avatar != null ? avatar : R.drawable.avatar_default;
        }
    };

    /**
     * 按头像类型（性别）取默认头像
     */
    public static final Map<Integer, Integer> DEFAULT_HEAD_IMAGES = new HashMap<Integer, Integer>() {
        {
            put(HEAD_IMAGE_UNKNOWN, R.drawable.avatar_default);
            put(HEAD_IMAGE_MALE, R.drawable.avatar_default_male);
            put(HEAD_IMAGE_FEMALE, R.drawable.avatar_default_female);
        }
    };

    private final SharedPreferences preferences;

    public UserInfoRegister(Context context) {
        // The application context is used so the preferences do not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // An empty stored id counts as logged out, the same as a missing key.
        return !TextUtils.isEmpty(getUserId());
    }

    @Override
    public String getUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    @Override
    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public String getUserToken() {
        return getToken();
    }

    @Override
    public String getUid() {
        return getUserId();
    }

    public String getUserInfo() {
        return getToken();
    }

    public String getChatUserId() {
        return getUserId();
    }

    public String getAccount() {
        return getChatUserId();
    }

    public String getPhone() {
        return preferences.getString(KEY_PHONE, null);
    }

    public String getUserName() {
        return preferences.getString(KEY_NICKNAME, null);
    }

    public String getUserAvatar() {
        return preferences.getString(KEY_AVATAR, null);
    }

    @Override
    public int getUserType() {
        // 0 when no profile has been saved, which reads as an ordinary user.
        return preferences.getInt(KEY_USER_TYPE, 0);
    }

    public int getHeadImageType() {
        return preferences.getInt(KEY_HEAD_IMAGE_TYPE, HEAD_IMAGE_UNKNOWN);
    }

    public int getCertifyStatus() {
        return preferences.getInt(KEY_CERTIFY_STATUS, 0);
    }

    public int getReceiveOrderStatus() {
        return preferences.getInt(KEY_RECEIVE_ORDER_STATUS, 0);
    }

    public void setReceiveOrderStatus(int status) {
        preferences.edit().putInt(KEY_RECEIVE_ORDER_STATUS, status).apply();
    }

    public boolean isProtocolAgreed() {
        return preferences.getBoolean(KEY_PROTOCOL_AGREED, false);
    }

    public void setProtocolAgreed(boolean agreed) {
        preferences.edit().putBoolean(KEY_PROTOCOL_AGREED, agreed).apply();
    }

    /**
     * Stores a login. The login screen hands back the account it logged in with (the phone) and
     * its second field (the password), with the server's token: the server knows the user by the
     * token, so that is the stored user id; the phone is kept apart. The name comes with
     * the profile (saveUserInfo).
     */
    public void saveLoginInfo(String account, String secondField, String token) {
        // Example: saveLoginInfo("a1", pw, "abc") stores abc as both user id and token and a1 as
        // phone; with an empty token, a1 is stored as both id and token and the phone key is left
        // as it was.
        boolean hasToken = !TextUtils.isEmpty(token);
        SharedPreferences.Editor editor = preferences.edit()
                .putString(KEY_USER_ID, hasToken ? token : account)
                .putString(KEY_TOKEN, hasToken ? token : account);
        // The phone is written only when it differs from the token, so an account equal to the
        // token does not overwrite a stored phone.
        if (hasToken && !token.equals(account)) {
            editor.putString(KEY_PHONE, account);
        }
        // apply writes to disk in the background, while the getters see the new values at once.
        editor.apply();
    }

    public void savePhone(String phone) {
        preferences.edit().putString(KEY_PHONE, phone).apply();
    }

    /**
     * 保存服务器返回的用户资料：身份（flag 0 普通用户，其它为认证的命理师）、昵称、头像和性别
     */
    public void saveUserInfo(CheckUserInfo.Data.UserInfo info) {
        if (info == null) {
            return;
        }
        // A null or empty sex leaves the type unknown; otherwise isMale picks male or female.
        int headImageType = TextUtils.isEmpty(info.sex) ? HEAD_IMAGE_UNKNOWN : info.isMale() ? HEAD_IMAGE_MALE : HEAD_IMAGE_FEMALE;
        // flag is collapsed to 0 or 1, and user type and certify status are written with the same
        // value here.
        preferences.edit()
                .putInt(KEY_USER_TYPE, info.flag == 0 ? 0 : 1)
                .putInt(KEY_CERTIFY_STATUS, info.flag == 0 ? 0 : 1)
                .putString(KEY_NICKNAME, info.nickName)
                .putString(KEY_AVATAR, info.headImage)
                .putInt(KEY_HEAD_IMAGE_TYPE, headImageType)
                .apply();
    }

    public void clear() {
        // Removes every key, including the protocol flag and receive order status, not just the
        // login.
        preferences.edit().clear().apply();
    }
}
