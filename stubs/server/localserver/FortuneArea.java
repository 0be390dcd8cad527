// Part of the local replacement of the app's server (stubs/): today's fortune, the luck tab and the destiny analysis.
package localserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * GET /fortune/getAppFortune (HomeFortuneBean), GET /fortune/appFortuneDetail
 * (FortuneBean_v_1_6) and GET /jieMing/getInfo (DestinyAnalysisBean, data = Base64 of the JSON
 * of its DataBean). Everything is computed from today's date and the user's birth data with
 * {@link Bazi}; the wording comes from seed.json "texts".
 */
final class FortuneArea extends Area {

    private static final String[] COLORS = {"绿色", "红色", "黄色", "白色", "蓝色"};
    private static final String[] DIRECTIONS = {"东方", "南方", "中央", "西方", "北方"};
    private static final String[] NUMBERS = {"3,8", "2,7", "5,0", "4,9", "1,6"};
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    FortuneArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/fortune/getAppFortune", this::homeFortune)
                .get("/fortune/appFortuneDetail", this::fortuneDetail)
                .get("/jieMing/getInfo", this::destinyAnalysis);
    }

    // ---- the day ----

    /** The almanac of today: nongli, gongli, ganzhi, yi, ji. */
    private JsonObject almanac() {
        Calendar c = Calendar.getInstance();
        Bazi today = Bazi.today();
        JsonObject o = new JsonObject();
        o.addProperty("nongli", "农历" + Bazi.name(today.year) + "年（" + today.zodiac() + "年）");
        o.addProperty("gongli", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(c.getTime())
                + " 星期" + WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1]);
        o.addProperty("ganzhi", Bazi.name(today.year) + "年 " + Bazi.name(today.month) + "月 " + Bazi.name(today.day) + "日");
        o.addProperty("yi", pick(store.textList("almanacYi"), today.day, 4));
        o.addProperty("ji", pick(store.textList("almanacJi"), today.day * 7 + 3, 3));
        return o;
    }

    /** {@code count} consecutive items of the list from a day-dependent place, joined by commas. */
    private static String pick(List<String> items, int seed, int count) {
        if (items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(count, items.size()); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(items.get(Bazi.mod(seed * 5 + i, items.size())));
        }
        return sb.toString();
    }

    /** The user's score for a day (40..99): how the day's pillar meets the user's day pillar. */
    private static int score(Store.User u, Bazi birth, Bazi day) {
        int score = 72;
        score += Bazi.relation(Bazi.branch(day.day), Bazi.branch(birth.day)) * 12;
        int mine = birth.dayMasterElement();
        int theirs = day.dayMasterElement();
        if ((theirs + 1) % 5 == mine) {
            score += 8;
        } else if (theirs == mine) {
            score += 4;
        } else if ((theirs + 2) % 5 == mine) {
            score -= 8;
        }
        score += Bazi.mod((u.userId + ":" + Bazi.name(day.day)).hashCode(), 11) - 5;
        return Math.max(40, Math.min(99, score));
    }

    private static Bazi yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return Bazi.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 12);
    }

    /** The element the eight characters have least of: the one to lean on. */
    private static int favorable(Bazi birth) {
        int[] counts = birth.elementCounts();
        int best = 0;
        for (int i = 1; i < 5; i++) {
            if (counts[i] < counts[best]) {
                best = i;
            }
        }
        return best;
    }

    private String level(int score) {
        return score >= 85 ? "high" : score >= 65 ? "mid" : "low";
    }

    private String textFor(String group, String key) {
        JsonObject o = store.textObject(group);
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    // ---- GET /fortune/getAppFortune ----

    private MockResponse homeFortune(ApiRequest request) {
        String token = request.token();
        Store.User u = store.userByToken(token);
        if (token != null && u == null) {
            return Reply.loginError();
        }
        JsonObject data = almanac();
        Bazi birth = u == null ? null : Bazi.ofBirthday(u.birthday);
        if (birth != null) {
            data.addProperty("todayFortune", String.valueOf(score(u, birth, Bazi.today())));
            data.addProperty("birthdayInfo", "0");
        } else {
            data.add("todayFortune", null);
            data.addProperty("birthdayInfo", "1");
        }
        return Reply.ok("获取成功", data);
    }

    // ---- GET /fortune/appFortuneDetail ----

    private MockResponse fortuneDetail(ApiRequest request) {
        String token = request.token();
        Store.User u = store.userByToken(token);
        if (token != null && u == null) {
            return Reply.loginError();
        }
        Bazi today = Bazi.today();
        Bazi birth = u == null ? null : Bazi.ofBirthday(u.birthday);
        JsonObject data = new JsonObject();
        data.add("huangli", almanac());
        if (u != null) {
            data.addProperty("name", u.nickName);
            data.addProperty("headImage", u.headImage);
            data.addProperty("birthday", u.birthday);
        }
        int anchorBranch = Bazi.branch(birth != null ? birth.day : today.day);
        if (birth == null) {
            data.addProperty("birthdayInfo", "1");
            data.add("todayFortune", null);
            data.addProperty("content", textFor("fortuneContent", "guest"));
            data.add("common", new JsonArray());
        } else {
            int s = score(u, birth, today);
            int before = score(u, birth, yesterday());
            int fav = favorable(birth);
            data.addProperty("birthdayInfo", "0");
            data.addProperty("todayFortune", String.valueOf(s));
            data.addProperty("zodiac", birth.zodiac());
            data.addProperty("xz", birth.constellation());
            data.addProperty("mg", Bazi.nayin(birth.year) + "命");
            int taiSui = Bazi.relation(Bazi.branch(today.year), Bazi.branch(birth.year));
            data.addProperty("bmys", Bazi.branch(today.year) == Bazi.branch(birth.year) ? "本命年"
                    : taiSui < 0 ? "冲太岁" : taiSui > 0 ? "合太岁" : "流年平稳");
            data.addProperty("compare", s > before ? "1" : s == before ? "0" : "-1");
            data.addProperty("position", DIRECTIONS[fav]);
            data.addProperty("luckyColor", COLORS[fav]);
            data.addProperty("luckyNum", NUMBERS[fav]);
            data.addProperty("good", pick(store.textList("almanacYi"), today.day + birth.day, 3));
            data.addProperty("content", textFor("fortuneContent", level(s)));
            JsonArray common = new JsonArray();
            String[] names = {"综合", "爱情", "事业", "财富", "健康"};
            JsonObject career = null;
            JsonObject wealth = null;
            for (int i = 0; i < names.length; i++) {
                int v = Math.max(30, Math.min(99, s + Bazi.mod((u.userId + names[i] + Bazi.name(today.day)).hashCode(), 21) - 10));
                JsonObject a = new JsonObject();
                a.addProperty("name", names[i]);
                a.addProperty("score", v + "%");
                a.addProperty("type", v >= 85 ? "0" : v >= 65 ? "1" : v >= 50 ? "2" : "3");
                a.addProperty("content", names[i] + "运" + textFor("aspectContent", level(v)));
                common.add(a);
                if (i == 2) {
                    career = a;
                } else if (i == 3) {
                    wealth = a;
                }
            }
            data.add("common", common);
            data.add("zj", career.deepCopy());
            data.add("zc", wealth.deepCopy());
        }
        JsonArray hours = new JsonArray();
        for (int b = 0; b < 12; b++) {
            int rel = Bazi.relation(b, anchorBranch);
            JsonObject h = new JsonObject();
            h.addProperty("sw", rel > 0 ? "吉" : rel < 0 ? "凶" : "平");
            h.addProperty("score", String.valueOf(rel > 0 ? 85 : rel < 0 ? 45 : 65));
            h.addProperty("dz", String.valueOf(Bazi.BRANCHES.charAt(b)));
            h.addProperty("hour", Bazi.HOURS[b]);
            h.addProperty("sort", b);
            hours.add(h);
        }
        data.add("qtsw", hours);
        List<JsonObject> things = store.table("suitThings");
        JsonArray jrss = new JsonArray();
        for (int i = 0; i < Math.min(2, things.size()); i++) {
            jrss.add(things.get(Bazi.mod(today.day + i, things.size())).deepCopy());
        }
        data.add("jrss", jrss);
        return Reply.ok("获取成功", data);
    }

    // ---- GET /jieMing/getInfo ----

    /**
     * The user's analysis; a guest, or a user without birth data, gets the analysis of the time of
     * the request, without userInfo.
     */
    private MockResponse destinyAnalysis(ApiRequest request) {
        Store.User u = user(request);
        if (u == null && request.token() != null) {
            return Reply.loginError();
        }
        Bazi b = u == null ? null : Bazi.ofBirthday(u.birthday);
        JsonObject d = new JsonObject();
        if (b == null) {
            b = Bazi.today();
        } else {
            JsonObject info = new JsonObject();
            info.addProperty("name", u.nickName);
            info.addProperty("birthday", u.birthday + (u.birthPlace == null ? "" : " " + u.birthPlace));
            info.addProperty("headImage", u.headImage);
            info.addProperty("sex", u.sex);
            d.add("userInfo", info);
        }
        int[] p = b.pillars();

        String[] qianzao = new String[4];
        String[] shishen = new String[4];
        String[] zanggan = new String[4];
        String[] zhishen = new String[4];
        String[] nayin = new String[4];
        String[] dishi = new String[4];
        for (int i = 0; i < 4; i++) {
            qianzao[i] = Bazi.name(p[i]);
            shishen[i] = i == 2 ? "日主" : b.tenGod(Bazi.stem(p[i]));
            String hidden = Bazi.HIDDEN[Bazi.branch(p[i])];
            zanggan[i] = hidden;
            zhishen[i] = b.tenGod(Bazi.STEMS.indexOf(hidden.charAt(0)));
            nayin[i] = Bazi.nayin(p[i]);
            dishi[i] = b.stage(Bazi.branch(p[i]));
        }
        d.add("qianzao", tray(qianzao, 0));
        d.add("shishen", tray(shishen, 0));
        d.add("zanggan", tray(zanggan, 1));
        d.add("zhishen", tray(zhishen, 2));
        d.add("nayin", tray(nayin, 3));
        d.add("dishi", tray(dishi, 4));

        int element = b.dayMasterElement();
        int fav = favorable(b);
        int[] counts = b.elementCounts();
        List<String> analysis = new ArrayList<>();
        analysis.add("日主" + Bazi.STEMS.charAt(Bazi.stem(b.day)) + Bazi.ELEMENT_NAMES[element] + "，生于"
                + Bazi.BRANCHES.charAt(Bazi.branch(b.month)) + "月");
        StringBuilder five = new StringBuilder("五行：");
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            five.append(Bazi.ELEMENT_NAMES[i]).append(counts[i]).append(i < 4 ? " " : "");
            if (counts[i] == 0) {
                missing.append(Bazi.ELEMENT_NAMES[i]);
            }
        }
        analysis.add(five.toString());
        analysis.add(missing.length() == 0 ? "五行俱全" : "五行缺" + missing);
        analysis.add("喜用神：" + Bazi.ELEMENT_NAMES[fav]);
        d.add("analysis", strings(analysis));
        d.add("character", strings(store.textList("character." + Bazi.ELEMENT_KEYS[element])));
        d.add("performance", strings(store.textList("performance." + Bazi.ELEMENT_KEYS[element])));
        d.addProperty("advice", "宜多用" + COLORS[fav] + "，往" + DIRECTIONS[fav] + "发展，幸运数字" + NUMBERS[fav]);

        // how many stems (and main hidden stems) are wealth / officer / resource stars
        int wealth = 0;
        int officer = 0;
        int resource = 0;
        for (int i = 0; i < 4; i++) {
            for (String god : new String[]{i == 2 ? "" : shishen[i], zhishen[i]}) {
                if (god.endsWith("财")) {
                    wealth++;
                } else if (god.equals("正官") || god.equals("七杀")) {
                    officer++;
                } else if (god.endsWith("印")) {
                    resource++;
                }
            }
        }
        boolean male = u != null && "0".equals(u.sex);
        long registered = Store.parse(u == null ? null : u.createtime);
        if (registered < 0) {
            registered = System.currentTimeMillis();
        }
        d.add("fellings", destinyType(62 + 9 * (male ? wealth : officer), "fellings", registered));
        d.add("career", destinyType(60 + 7 * officer + 5 * resource, "career", registered + 24 * 3600 * 1000L));
        d.add("fortune", destinyType(60 + 9 * wealth, "fortune", registered + 2 * 24 * 3600 * 1000L));

        String encoded = Base64.getEncoder().encodeToString(Reply.GSON.toJson(d).getBytes(Charset.forName("UTF-8")));
        return Reply.ok("获取成功", new JsonPrimitive(encoded));
    }

    private JsonObject destinyType(int score, String kind, long unlockAt) {
        int s = Math.max(45, Math.min(98, score));
        JsonObject o = new JsonObject();
        o.addProperty("score", String.valueOf(s));
        // epoch milliseconds; DestinyAnalysisAdapter counts down to it
        o.addProperty("expireTime", String.valueOf(unlockAt));
        o.addProperty("content", textFor("destiny." + kind, level(s)));
        return o;
    }

    private static JsonObject tray(String[] values, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("year", values[0]);
        o.addProperty("month", values[1]);
        o.addProperty("day", values[2]);
        o.addProperty("hour", values[3]);
        o.addProperty("trayType", type);
        return o;
    }

    private static JsonArray strings(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }
}
