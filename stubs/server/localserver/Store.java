// Part of the local replacement of the app's server (stubs/): the in-memory state, seeded from /seed.json.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's state. Users are typed ({@link User}); everything else is a named table of JSON
 * rows whose member names are the bean field names the app reads, so a handler can hand rows
 * (or copies of them) straight to the reply. Every top-level array of seed.json other than
 * "users" becomes a table; "texts" holds prose the handlers compose replies from.
 *
 * <p>All access happens with the store locked (the Router locks it around each request; tests
 * should lock it too, or call the synchronized methods).
 */
public final class Store {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A user or a master (flag 1). The master's profile is the free-form {@link #master} object. */
    public static final class User {
        public String userId;
        public String phone;
        public String password;
        public String nickName;
        public String headImage;
        /** "0" male, "1" female (CheckUserInfo.Data.UserInfo.isMale). */
        public String sex;
        /** As the app sends it: "yyyy年MM月dd日 HH时" (UserInfoEditViewModel's DISPLAY_FORMAT). */
        public String birthday;
        public String birthPlace;
        public String address;
        /** 0 user, 1 master. */
        public int flag;
        public String createtime;
        /** Last push registration id sent with a login. */
        public String registrationId;
        /** Master profile (flag 1): designation, intro, price, tagIds, ... */
        public JsonObject master;

        public boolean isMaster() {
            return flag != 0;
        }

        public String masterField(String name) {
            if (master == null || !master.has(name) || master.get(name).isJsonNull()) {
                return null;
            }
            JsonElement e = master.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int masterInt(String name) {
            String v = masterField(name);
            try {
                return v == null ? 0 : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public List<String> masterList(String name) {
            List<String> out = new ArrayList<>();
            if (master != null && master.has(name) && master.get(name).isJsonArray()) {
                for (JsonElement e : master.getAsJsonArray(name)) {
                    out.add(e.getAsString());
                }
            }
            return out;
        }
    }

    /** An SMS code sent to a phone, keyed by the session UUID the app sends back. */
    public static final class SmsSession {
        public final String sessionUUID;
        public final String phone;
        public final String code;
        public final long createdAt;
        public boolean used;

        SmsSession(String sessionUUID, String phone, String code) {
            this.sessionUUID = sessionUUID;
            this.phone = phone;
            this.code = code;
            this.createdAt = System.currentTimeMillis();
        }
    }

    /** An uploaded file, served back under /upload/{id}. */
    public static final class Upload {
        public final String contentType;
        public final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String base;
    private final Random random = new Random();

    private final List<User> users = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private JsonObject texts = new JsonObject();
    private final Map<String, String> imageCaptchas = new HashMap<>();
    private final Map<String, SmsSession> smsSessions = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private long sequence;

    /** @param base the server's address without the trailing slash, e.g. "http://127.0.0.1:1234" */
    Store(String base) {
        this.base = base;
        reset();
    }

    /** The address seed URLs and upload URLs start with (no trailing slash). */
    public String base() {
        return base;
    }

    /** Drops all state and loads the seed again. */
    public synchronized void reset() {
        users.clear();
        tables.clear();
        imageCaptchas.clear();
        smsSessions.clear();
        uploads.clear();
        texts = new JsonObject();
        sequence = 0;
        JsonObject seed = new JsonParser().parse(readSeed().replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("users")) {
                for (JsonElement u : e.getValue().getAsJsonArray()) {
                    users.add(Reply.GSON.fromJson(u, User.class));
                }
            } else if (e.getKey().equals("texts")) {
                texts = e.getValue().getAsJsonObject();
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    rows.add(r.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    private static String readSeed() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("local server: /seed.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("local server: cannot read /seed.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    // ---- users ----

    public synchronized List<User> users() {
        return users;
    }

    public synchronized User userById(String userId) {
        if (userId == null) {
            return null;
        }
        for (User u : users) {
            if (userId.equals(u.userId)) {
                return u;
            }
        }
        return null;
    }

    /** The token the app sends is the user id (UserInfoRegister.getUserId()). */
    public synchronized User userByToken(String token) {
        return token == null ? null : userById(token.trim());
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : users) {
            if (phone.trim().equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> masters() {
        List<User> out = new ArrayList<>();
        for (User u : users) {
            if (u.isMaster()) {
                out.add(u);
            }
        }
        return out;
    }

    /** Adds a plain user (flag 0) with the next free numeric id after the plain users' ids. */
    public synchronized User addUser(String phone, String password) {
        long max = 10000;
        for (User u : users) {
            try {
                if (!u.isMaster()) {
                    max = Math.max(max, Long.parseLong(u.userId));
                }
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        long id = max + 1;
        while (userById(String.valueOf(id)) != null) {
            id++;
        }
        User u = new User();
        u.userId = String.valueOf(id);
        u.phone = phone;
        u.password = password;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.headImage = base + "/img/avatar_" + u.userId + ".png";
        u.flag = 0;
        u.createtime = now();
        users.add(u);
        return u;
    }

    // ---- tables ----

    /** The live rows of a table (created empty when the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose member {@code field} equals {@code value}, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose member {@code field} equals {@code value}. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && !e.isJsonNull() && value != null && e.getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** An entry of seed.json's "texts" (prose the handlers compose replies from), or null. */
    public synchronized JsonElement text(String name) {
        return texts.get(name);
    }

    public synchronized List<String> textList(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = texts.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : (JsonArray) e) {
                out.add(s.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
        return out;
    }

    public synchronized JsonObject textObject(String name) {
        JsonElement e = texts.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A new id, unique within this store: prefix + a running number. */
    public synchronized String nextId(String prefix) {
        return prefix + (System.currentTimeMillis() % 100000000L) + (++sequence);
    }

    // ---- captchas and SMS ----

    /** Draws a new 4-digit image captcha for the phone (replacing the previous one). */
    public synchronized String newImageCaptcha(String phone) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        imageCaptchas.put(key(phone), code);
        return code;
    }

    /** The image captcha last drawn for the phone, or null (tests read it to type it in). */
    public synchronized String imageCaptcha(String phone) {
        return imageCaptchas.get(key(phone));
    }

    /**
     * Checks and consumes the image captcha of the phone (or, when none was drawn for it, the one
     * drawn without a phone).
     */
    public synchronized boolean checkImageCaptcha(String phone, String typed) {
        String k = imageCaptchas.containsKey(key(phone)) ? key(phone) : "";
        String expected = imageCaptchas.get(k);
        if (expected == null || typed == null || !expected.equalsIgnoreCase(typed.trim())) {
            return false;
        }
        imageCaptchas.remove(k);
        return true;
    }

    /** "Sends" a 6-digit SMS code to the phone; returns the session the app must send back. */
    public synchronized SmsSession sendSms(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        SmsSession s = new SmsSession(UUID.randomUUID().toString(), phone.trim(), code);
        smsSessions.put(s.sessionUUID, s);
        return s;
    }

    /** The last SMS session sent to the phone, or null (tests read the code from it). */
    public synchronized SmsSession lastSms(String phone) {
        SmsSession last = null;
        for (SmsSession s : smsSessions.values()) {
            if (s.phone.equals(key(phone))) {
                last = s;
            }
        }
        return last;
    }

    /** Null when the session, phone and code match (and consumes the session), else the reason. */
    public synchronized String useSms(String sessionUUID, String phone, String code) {
        SmsSession s = sessionUUID == null ? null : smsSessions.get(sessionUUID.trim());
        if (s == null || s.used) {
            return "请先获取短信验证码";
        }
        if (!s.phone.equals(key(phone))) {
            return "手机号与验证码不匹配";
        }
        if (System.currentTimeMillis() - s.createdAt > 30 * 60 * 1000L) {
            return "短信验证码已过期";
        }
        if (code == null || !s.code.equals(code.trim())) {
            return "短信验证码错误";
        }
        s.used = true;
        return null;
    }

    private static String key(String phone) {
        return phone == null ? "" : phone.trim();
    }

    // ---- uploads ----

    /** Keeps the bytes and returns the URL they are served under. */
    public synchronized String putUpload(String contentType, byte[] bytes, String extension) {
        String id = nextId("f") + (extension == null ? "" : extension);
        uploads.put(id, new Upload(contentType == null ? "application/octet-stream" : contentType, bytes));
        return base + "/upload/" + id;
    }

    public synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    // ---- time ----

    public static String now() {
        return format(System.currentTimeMillis());
    }

    public static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date(millis));
    }

    /** Parses TIME_FORMAT (or a plain date); -1 when it cannot. */
    public static long parse(String time) {
        if (time == null) {
            return -1;
        }
        for (String f : new String[]{TIME_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(time.trim()).getTime();
            } catch (java.text.ParseException ignored) {
                // next format
            }
        }
        return -1;
    }
}
