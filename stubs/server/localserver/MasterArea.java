// Part of the local replacement of the app's server (stubs/): the masters' lists, search, details, services, photos, evaluations, and orders of a service.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * What the master screens read (inventory/home.md J15-J20): the master list with its sorts and the
 * list of one service type, the search by name or skill and the hot searches, a master's details
 * (base info, photos, profile sections, services, evaluations), whether the master takes orders
 * and the order of one service. Follows are MineArea's; a list row is {@link Views#masterService}.
 *
 * <p>Tables: masterServices {masterId, ID, NAME, PRICE, SERVICETIME, sort}, masterImages
 * {masterId, image, sort}, masterInfos {masterId, title, content, sort}, evaluations {masterId,
 * nickName, typeName, content, createtime}, hotSearch {masterId, sort}; a new order goes to
 * orders (MineArea's names).
 */
final class MasterArea extends Area {

    MasterArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/finaMaster/findMasterList", this::masterList)
                .get("/service/list", this::serviceTypeList)
                .get("/master/searchMaster", this::search)
                .get("/hotSearch/list", this::hotSearch)
                .get("/master/masterBaseInfo", this::baseInfo)
                .get("/master/masterDetailImageList", this::images)
                .get("/master/masterDetailInfo", this::infos)
                .get("/service/master", this::services)
                .get("/evaluate/evaluationListByFilter", this::latestEvaluations)
                .get("/evaluate/masterEvaluationList", this::evaluationPage)
                .get("/master/checkMasterServiceStatus", this::serviceStatus);
    }

    private Store.User master(String masterId) {
        Store.User m = store.userById(masterId);
        return m != null && m.isMaster() ? m : null;
    }

    /** The rows of a table that belong to the master, by their sort member. */
    private List<JsonObject> rowsOf(String table, String masterId) {
        List<JsonObject> rows = new ArrayList<>(store.where(table, "masterId", masterId));
        Collections.sort(rows, Comparator.comparingInt(r -> integer(r, "sort")));
        return rows;
    }

    private static double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sorts list rows: "focusnum" by followers, "price" by the price paid (the discount price when
     * there is one), anything else ("default") by the server's ranking, best first when the order
     * is "desc"; "asc" reverses each.
     */
    private void sortRows(List<JsonObject> rows, String sort, String order) {
        Comparator<JsonObject> byKey;
        if ("focusnum".equals(sort)) {
            byKey = Comparator.comparingInt(r -> integer(r, "focusNum"));
        } else if ("price".equals(sort)) {
            byKey = Comparator.comparingDouble(r -> number(empty(str(r, "discountPrice")) ? str(r, "price") : str(r, "discountPrice")));
        } else {
            // the ranking: sort 1 is the best, so it is the "largest"
            byKey = Comparator.comparingInt(r -> -integer(r, "rank"));
        }
        Collections.sort(rows, "asc".equals(order) ? byKey : byKey.reversed());
        for (JsonObject r : rows) {
            r.remove("rank");
        }
    }

    private JsonObject listRow(Store.User m) {
        JsonObject o = Views.masterService(store, m);
        o.addProperty("rank", m.masterInt("sort"));
        return o;
    }

    /** GET /finaMaster/findMasterList (current, size, sort, order) → ServiceListBean: a page of all masters. */
    private MockResponse masterList(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.User m : store.masters()) {
            rows.add(listRow(m));
        }
        sortRows(rows, request.query("sort"), request.query("order"));
        return Reply.ok("获取成功", array(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /**
     * GET /service/list (current, size, typeId, sort, order) → ServiceListBean: a page of the
     * masters offering a service of that type (ID), each with that service's price.
     */
    private MockResponse serviceTypeList(ApiRequest request) {
        String typeId = request.query("typeId");
        if (empty(typeId)) {
            return Reply.fail("缺少服务类型");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.where("masterServices", "ID", typeId)) {
            Store.User m = master(str(s, "masterId"));
            if (m != null) {
                JsonObject o = listRow(m);
                o.addProperty("price", str(s, "PRICE"));
                o.addProperty("discountPrice", "");
                rows.add(o);
            }
        }
        sortRows(rows, request.query("sort"), request.query("order"));
        return Reply.ok("获取成功", array(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /**
     * GET /master/searchMaster (masterName) → SearchResultBean: the masters whose name, titles or
     * skills contain the words (case-insensitive), by the server's ranking.
     */
    private MockResponse search(ApiRequest request) {
        String key = request.query("masterName");
        if (empty(key)) {
            return Reply.fail("请输入搜索内容");
        }
        String k = key.trim().toLowerCase(Locale.ROOT);
        List<Store.User> found = new ArrayList<>();
        for (Store.User m : store.masters()) {
            String text = (m.nickName + " " + m.masterField("designation") + " " + m.masterField("goodsKills")
                    + " " + m.masterField("detailsTag")).toLowerCase(Locale.ROOT);
            if (text.contains(k)) {
                found.add(m);
            }
        }
        Collections.sort(found, Comparator.comparingInt(m -> m.masterInt("sort")));
        JsonArray out = new JsonArray();
        for (Store.User m : found) {
            out.add(obj("userId", m.userId, "nickName", m.nickName, "headImage", m.headImage,
                    "designation", m.masterField("designation")));
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /hotSearch/list → HotSearchBean: the hot masters as list rows, in hotSearch order. */
    private MockResponse hotSearch(ApiRequest request) {
        List<JsonObject> hot = new ArrayList<>(store.table("hotSearch"));
        Collections.sort(hot, Comparator.comparingInt(r -> integer(r, "sort")));
        JsonArray out = new JsonArray();
        for (JsonObject h : hot) {
            Store.User m = master(str(h, "masterId"));
            if (m != null) {
                out.add(Views.masterService(store, m));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /master/masterBaseInfo (masterId) → MasterDetailsBean_v_1_4: the profile with its counts. */
    private MockResponse baseInfo(ApiRequest request) {
        Store.User m = master(request.query("masterId"));
        if (m == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "大师不存在");
        }
        return Reply.ok("获取成功", obj("masterId", m.userId,
                "masterName", m.nickName,
                "headImage", m.headImage,
                "sketch", m.masterField("sketch"),
                "answersNum", m.masterInt("answersNum") + m.masterInt("quicklynum"),
                "focusNum", Views.focusNum(store, m),
                "evaluationNum", m.masterInt("evaluationNum"),
                "workAge", m.masterField("workAge") == null ? null : m.masterField("workAge") + "年",
                "goodsKills", m.masterField("goodsKills"),
                "authentications", m.masterField("authentications"),
                "detailsTag", m.masterField("detailsTag")));
    }

    /** GET /master/masterDetailImageList (masterId) → MasterDetailsAllImageBean: [{image, sort}]. */
    private MockResponse images(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rowsOf("masterImages", request.query("masterId"))) {
            out.add(obj("image", str(r, "image"), "sort", integer(r, "sort")));
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /master/masterDetailInfo (masterId) → MasterDetailInfoBean: the profile sections [{title, content, sort}]. */
    private MockResponse infos(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rowsOf("masterInfos", request.query("masterId"))) {
            out.add(obj("title", str(r, "title"), "content", str(r, "content"), "sort", integer(r, "sort")));
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /service/master (masterId) → MasterServiceBean: [{ID, NAME, PRICE, SERVICETIME}]. */
    private MockResponse services(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rowsOf("masterServices", request.query("masterId"))) {
            out.add(obj("ID", str(r, "ID"), "NAME", str(r, "NAME"), "PRICE", str(r, "PRICE"), "SERVICETIME", str(r, "SERVICETIME")));
        }
        return Reply.ok("获取成功", out);
    }

    /** The master's evaluations, newest first, without the bookkeeping members. */
    private List<JsonObject> evaluations(String masterId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.where("evaluations", "masterId", masterId)) {
            JsonObject o = e.deepCopy();
            o.remove("masterId");
            out.add(o);
        }
        Collections.sort(out, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return out;
    }

    /** GET /evaluate/evaluationListByFilter (masterId, size) → MasterEvaluationListBean: the newest {@code size}. */
    private MockResponse latestEvaluations(ApiRequest request) {
        return Reply.ok("获取成功", array(page(evaluations(request.query("masterId")), 1, request.intParam("size", 10))));
    }

    /** GET /evaluate/masterEvaluationList (masterId, current, size) → MasterEvaluationListBean: one page, newest first. */
    private MockResponse evaluationPage(ApiRequest request) {
        return Reply.ok("获取成功", array(page(evaluations(request.query("masterId")),
                request.intParam("current", 1), request.intParam("size", 10))));
    }

    /** GET /master/checkMasterServiceStatus (masterId) → CheckMasterServiceStatusBean: the master takes orders (reciveOrder "0"). */
    private MockResponse serviceStatus(ApiRequest request) {
        Store.User m = master(request.query("masterId"));
        if (m == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "大师不存在");
        }
        return Reply.ok("获取成功", new JsonPrimitive("0".equals(m.masterField("reciveOrder"))));
    }

}
