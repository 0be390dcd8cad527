// Part of the local replacement of the app's server (stubs/): the sources of the expert feed and the luck tab's quick tests.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * The expert tab's sources (inventory/home.md J3): tags and their masters, recommended masters,
 * today's recommendations, attentions, knowledge, hot articles, roll ads, found masters; and the
 * quick tests of the luck tab (J5) with their click counters; the question list behind the
 * feed's "go test" (J11).
 */
final class FeedArea extends Area {

    private static final long WEEK = 7L * 24 * 3600 * 1000;

    FeedArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/tagIndex/list", this::tags)
                .get("/tagIndex/masterList", this::tagMasters)
                .get("/tagIndex/listRecommendation", this::recommendedMasters)
                .get("/finaMaster/indexFindMaster", this::indexFindMasters)
                .get("/recommendDay/list", this::todayRecommends)
                .get("/recommendDay/info", this::todayRecommendPros)
                .get("/fullAttention/list", this::attentions)
                .post("/fullAttention/addClickNum", this::attentionClick)
                .get("/fullAttention/infoList", this::attentionMasters)
                .get("/knowledgeDay/list", this::knowledge)
                .get("/hotArticle/list", this::hotArticles)
                .get("/hotArticle/getHotArticle", this::hotArticle)
                .get("/rollAd/getRollAdList", this::rollAds)
                .get("/quickly/quicklyTypeList", this::questionTypes)
                .get("/quickly/sysQuicklyQuestionList", this::questions)
                .get("/calculateQuickly/list", this::quickTests)
                .post("/calculateQuickly/addClickNum", this::quickTestClick);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, Comparator.comparingInt(r -> integer(r, "sort")));
        return out;
    }

    private List<Store.User> mastersSorted() {
        List<Store.User> out = store.masters();
        Collections.sort(out, Comparator.comparingInt(m -> m.masterInt("sort")));
        return out;
    }

    /** GET /tagIndex/list → TagListBean: [{id, name, fillcolor, sort}]. */
    private MockResponse tags(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("tags"))));
    }

    /** GET /tagIndex/masterList?id → TagMasterListBean: the masters carrying the tag. */
    private MockResponse tagMasters(ApiRequest request) {
        String tagId = request.query("id");
        if (empty(tagId)) {
            return Reply.fail("缺少标签id");
        }
        if (store.find("tags", "id", tagId) == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "标签不存在");
        }
        JsonArray out = new JsonArray();
        for (Store.User m : mastersSorted()) {
            if (m.masterList("tagIds").contains(tagId)) {
                out.add(Views.tagMaster(m, m.masterInt("sort")));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /tagIndex/listRecommendation → TagRecommendMasterListBean: per tag, its recommended masters. */
    private MockResponse recommendedMasters(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject tag : sorted(store.table("tags"))) {
            JsonObject group = tag.deepCopy();
            JsonArray masters = new JsonArray();
            for (Store.User m : mastersSorted()) {
                if (m.masterList("tagIds").contains(str(tag, "id")) && "true".equals(m.masterField("recommended"))) {
                    masters.add(Views.tagMaster(m, m.masterInt("sort")));
                }
            }
            group.add("masters", masters);
            out.add(group);
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /finaMaster/indexFindMaster → FindMasterBean: the recommended masters. */
    private MockResponse indexFindMasters(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (Store.User m : mastersSorted()) {
            if ("true".equals(m.masterField("recommended"))) {
                JsonObject o = Views.masterService(store, m);
                o.addProperty("sort", m.masterInt("sort"));
                out.add(o);
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /recommendDay/list → TodayRecommendListBean (sort is a String in that bean). */
    private MockResponse todayRecommends(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(store.table("todayRecommends"))) {
            JsonObject o = r.deepCopy();
            o.addProperty("sort", String.valueOf(integer(r, "sort")));
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    /**
     * GET /recommendDay/info → TodayRecommendPros: data {count ("N 人已赞": the likes of today's
     * recommendations plus one per user), list (the head images of the newest users)}.
     */
    private MockResponse todayRecommendPros(ApiRequest request) {
        int count = store.users().size();
        for (JsonObject r : store.table("todayRecommends")) {
            count += integer(r, "likenum");
        }
        List<Store.User> newest = new ArrayList<>(store.users());
        Collections.sort(newest, (a, b) -> Long.compare(Store.parse(b.createtime), Store.parse(a.createtime)));
        JsonArray heads = new JsonArray();
        for (Store.User u : newest) {
            if (heads.size() >= 5) {
                break;
            }
            if (!empty(u.headImage)) {
                heads.add(u.headImage);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(count));
        data.add("list", heads);
        return Reply.ok("获取成功", data);
    }

    /** GET /fullAttention/list → AttentionBean. */
    private MockResponse attentions(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("attentions"))));
    }

    /** POST /fullAttention/addClickNum (id) → AddConcernClickNumBean, data = the new click count. */
    private MockResponse attentionClick(ApiRequest request) {
        return click("attentions", request.param("id"));
    }

    /** GET /fullAttention/infoList?masterIds=a,b → ServiceListBean: those masters. */
    private MockResponse attentionMasters(ApiRequest request) {
        String ids = request.query("masterIds");
        JsonArray out = new JsonArray();
        if (!empty(ids)) {
            for (String id : ids.split(",")) {
                Store.User m = store.userById(id.trim());
                if (m != null && m.isMaster()) {
                    out.add(Views.masterService(store, m));
                }
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /knowledgeDay/list → KnowledgeBean. */
    private MockResponse knowledge(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("knowledge"))));
    }

    /** GET /hotArticle/list?current&size → HotArticleBean: a page of the articles, newest first. */
    private MockResponse hotArticles(ApiRequest request) {
        List<JsonObject> all = new ArrayList<>(store.table("articles"));
        Collections.sort(all, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject a : page(all, request.intParam("current", 1), request.intParam("size", 10))) {
            JsonObject o = a.deepCopy();
            o.remove("content");
            o.addProperty("isNew", now - Store.parse(str(a, "createtime")) < WEEK);
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /hotArticle/getHotArticle?id → HotArticleDetailBean; counts the read. */
    private MockResponse hotArticle(ApiRequest request) {
        String id = request.query("id");
        JsonObject a = id == null ? null : store.find("articles", "id", id);
        if (a == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "文章不存在");
        }
        a.addProperty("readnum", integer(a, "readnum") + 1);
        return Reply.ok("获取成功", a.deepCopy());
    }

    /**
     * GET /rollAd/getRollAdList → RollAdBean: what happened lately (new users, consultations),
     * newest first, each {name, content, time}.
     */
    private MockResponse rollAds(ApiRequest request) {
        List<JsonObject> events = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (!u.isMaster() && u.createtime != null) {
                events.add(obj("name", Views.maskPhone(u.phone), "content", "注册成为新用户", "time", u.createtime));
            }
        }
        for (JsonObject o : store.table("orders")) {
            Store.User buyer = store.userById(str(o, "userid"));
            String who = buyer == null ? str(o, "usernick") : Views.maskPhone(buyer.phone);
            events.add(obj("name", who, "content", "咨询了" + str(o, "mastername") + "的" + str(o, "typename"),
                    "time", str(o, "createtime")));
        }
        Collections.sort(events, (a, b) -> Long.compare(Store.parse(str(b, "time")), Store.parse(str(a, "time"))));
        return Reply.ok("获取成功", array(page(events, 1, 10)));
    }

    /** GET /quickly/quicklyTypeList → QTTypeListBean: [{id, title, scope, sort}]. */
    private MockResponse questionTypes(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("questionTypes"))));
    }

    /** GET /quickly/sysQuicklyQuestionList?current&size → QTQuestionListBean: a page of the questions, by sort. */
    private MockResponse questions(ApiRequest request) {
        List<JsonObject> all = sorted(store.table("questions"));
        return Reply.ok("获取成功", copies(page(all, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /** GET /calculateQuickly/list → QuickCalculateBean. */
    private MockResponse quickTests(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("quickTests"))));
    }

    /** POST /calculateQuickly/addClickNum (id) → AddQuickTestClickBean, data = the new click count. */
    private MockResponse quickTestClick(ApiRequest request) {
        return click("quickTests", request.param("id"));
    }

    private MockResponse click(String table, String id) {
        JsonObject row = id == null ? null : store.find(table, "id", id);
        if (row == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "内容不存在");
        }
        int n = integer(row, "clicknum") + 1;
        row.addProperty("clicknum", n);
        return Reply.ok("操作成功", new JsonPrimitive(n));
    }
}
