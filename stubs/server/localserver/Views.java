// Part of the local replacement of the app's server (stubs/): how users and masters appear in replies.
package localserver;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Projections of the typed users into the JSON the beans read. Member names are the bean field
 * names (beans_api.md section 8), including the server's lower-case spellings where the bean
 * uses them (TagMasterListBean: masterid, headimage, nickname).
 */
final class Views {

    /** The birthday form the app's profile editor reads and writes (its DISPLAY_FORMAT). */
    static final String BIRTHDAY_FORMAT = "yyyy年MM月dd日 HH时";

    private Views() {
    }

    /** CheckUserInfo.Data.UserInfo (also the payload of UpdateUserInfo). */
    static JsonObject userInfo(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("phone", u.phone);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImage", u.headImage);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("birthPlace", u.birthPlace);
        o.addProperty("address", u.address);
        o.addProperty("flag", u.flag);
        Bazi b = Bazi.ofBirthday(u.birthday);
        o.addProperty("zodiac", b == null ? null : b.zodiac());
        o.addProperty("age", b == null ? null : String.valueOf(b.age()));
        o.addProperty("constellation", b == null ? null : b.constellation());
        o.addProperty("createtime", u.createtime);
        if (u.isMaster()) {
            o.addProperty("masterId", u.userId);
            o.addProperty("reciveOrder", u.masterField("reciveOrder"));
        }
        return o;
    }

    /** True when the profile has what the fortune replies need (CheckUserInfo.Data.checkResult). */
    static boolean complete(Store.User u) {
        return !empty(u.nickName) && !empty(u.sex) && Bazi.ofBirthday(u.birthday) != null && !empty(u.birthPlace);
    }

    /** The payload of a login or a registration (LoginResultBean / RegisterResultBean .data). */
    static JsonObject login(Store.User u) {
        JsonObject o = new JsonObject();
        // the token the app sends back in the authToken header is the user id
        o.addProperty("auth_token", u.userId);
        o.addProperty("userId", u.userId);
        o.addProperty("phone", u.phone);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headImage", u.headImage);
        o.addProperty("flag", u.flag);
        o.addProperty("userType", u.flag);
        return o;
    }

    /** ServiceListBean.DataBean: a master as the lists show him. */
    static JsonObject masterService(Store store, Store.User m) {
        JsonObject o = new JsonObject();
        o.addProperty("masterId", m.userId);
        o.addProperty("userId", m.userId);
        o.addProperty("masterName", m.nickName);
        o.addProperty("nickName", m.nickName);
        o.addProperty("headImage", m.headImage);
        o.addProperty("price", m.masterField("price"));
        o.addProperty("discountPrice", m.masterField("discountPrice"));
        o.addProperty("tag", m.masterField("tag"));
        o.addProperty("detailsTag", m.masterField("detailsTag"));
        JsonArray labels = new JsonArray();
        for (String l : m.masterList("labels")) {
            labels.add(l);
        }
        o.add("labels", labels);
        o.addProperty("intro", m.masterField("intro"));
        o.addProperty("designation", m.masterField("designation"));
        o.addProperty("answersNum", m.masterInt("answersNum"));
        o.addProperty("quicklynum", m.masterInt("quicklynum"));
        o.addProperty("focusNum", focusNum(store, m));
        o.addProperty("evaluationNum", m.masterInt("evaluationNum"));
        return o;
    }

    /** TagMasterListBean.DataBean / TagRecommendMasterListBean.DataBean.MasterBean (lower-case names). */
    static JsonObject tagMaster(Store.User m, int sort) {
        JsonObject o = new JsonObject();
        o.addProperty("masterid", m.userId);
        o.addProperty("headimage", m.headImage);
        o.addProperty("nickname", m.nickName);
        o.addProperty("designation", m.masterField("designation"));
        o.addProperty("recommend", m.masterField("recommend"));
        o.addProperty("sort", sort);
        return o;
    }

    /** Followers in the store plus the master's seeded base count. */
    static int focusNum(Store store, Store.User m) {
        return m.masterInt("baseFocusNum") + store.where("follows", "masterId", m.userId).size();
    }

    /** A birthday in BIRTHDAY_FORMAT, whatever form it came in; the input itself when it cannot be read. */
    static String normalizeBirthday(String birthday) {
        Bazi b = Bazi.ofBirthday(birthday);
        if (b == null) {
            return birthday;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?").matcher(birthday);
        if (!m.find()) {
            return birthday;
        }
        int h = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)), h, 0, 0);
        return new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.CHINA).format(c.getTime());
    }

    /** "138****0001": how other people's phones appear in public lists. */
    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
