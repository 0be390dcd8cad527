// Part of the local replacement of the app's server (stubs/): the classroom lessons, dream interpretation and zodiac pairing.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Content read by the secondary screens (inventory/secondary.md J10, J38, J42; home.md J12-J13):
 * classroom types and lessons, dream categories and interpretations (searched by category and/or
 * word), and the pairing of two zodiacs, computed from the signs' relation (same sign, 六合, 三合,
 * 六冲, 六害 or none).
 *
 * <p>Tables: classroomTypes {id, title, sort}, classrooms {id, typeId, title, content, sort},
 * dreamTypes {id, title, image, sort}, dreams {id, typeId, title, content}, zodiacRelations
 * {relation, name, content}.
 */
final class ContentArea extends Area {

    private static final String ZODIACS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    ContentArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/classroom/typeList", this::classroomTypes)
                .get("/classroom/list", this::classrooms)
                .get("/crazyDream/zgjmType", this::dreamTypes)
                .get("/crazyDream/list", this::dreams)
                .get("/zodiac/calculate", this::zodiacPair);
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, Comparator.comparingInt(r -> integer(r, "sort")));
        return out;
    }

    /** GET /classroom/typeList?current&size → ClassroomTypeBean: data {records: a page of the types}. */
    private MockResponse classroomTypes(ApiRequest request) {
        List<JsonObject> rows = page(sorted(store.table("classroomTypes")), request.intParam("current", 1), request.intParam("size", 10));
        return Reply.ok("获取成功", obj("records", copies(rows)));
    }

    /** GET /classroom/list?typeId&current&size → ClassroomBean: data {records: a page of the type's lessons}. */
    private MockResponse classrooms(ApiRequest request) {
        String typeId = request.query("typeId");
        if (empty(typeId)) {
            return Reply.fail("缺少课程类别");
        }
        List<JsonObject> rows = page(sorted(store.where("classrooms", "typeId", typeId)), request.intParam("current", 1), request.intParam("size", 10));
        return Reply.ok("获取成功", obj("records", copies(rows)));
    }

    /** GET /crazyDream/zgjmType → DreamTypeBean: the dream categories. */
    private MockResponse dreamTypes(ApiRequest request) {
        return Reply.ok("获取成功", copies(sorted(store.table("dreamTypes"))));
    }

    /**
     * GET /crazyDream/list?id&title&current&size → DreamSearchBean: the interpretations of the
     * category id and/or whose title or text holds the word; at least one of the two is needed.
     */
    private MockResponse dreams(ApiRequest request) {
        String typeId = request.query("id");
        String word = request.query("title");
        if (empty(typeId) && empty(word)) {
            return Reply.fail("请输入要搜索的梦境");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : store.table("dreams")) {
            boolean ofType = empty(typeId) || typeId.equals(str(d, "typeId"));
            boolean hasWord = empty(word) || str(d, "title").contains(word.trim()) || str(d, "content").contains(word.trim());
            if (ofType && hasWord) {
                found.add(d);
            }
        }
        return Reply.ok("获取成功", copies(page(found, request.intParam("current", 1), request.intParam("size", 20))));
    }

    /** GET /zodiac/calculate?boyZodiac&girlZodiac → ZodiacPairResultBean: data {boyzodiac, girlzodiac, content}. */
    private MockResponse zodiacPair(ApiRequest request) {
        String man = request.query("boyZodiac");
        String woman = request.query("girlZodiac");
        if (man == null || woman == null || man.length() != 1 || woman.length() != 1
                || ZODIACS.indexOf(man) < 0 || ZODIACS.indexOf(woman) < 0) {
            return Reply.fail("请选择正确的生肖");
        }
        JsonObject relation = store.find("zodiacRelations", "relation", relation(ZODIACS.indexOf(man), ZODIACS.indexOf(woman)));
        String content = "男属" + man + "，女属" + woman + "，" + str(relation, "name") + "。" + str(relation, "content");
        return Reply.ok("配对成功", obj("boyzodiac", man, "girlzodiac", woman, "content", content));
    }

    /** The relation of two earthly branches (0 = 子/鼠 ... 11 = 亥/猪). */
    static String relation(int a, int b) {
        if (a == b) {
            return "same";
        }
        if ((a + b) % 12 == 1) {
            return "liuhe";
        }
        if (a % 4 == b % 4) {
            return "sanhe";
        }
        if (Math.abs(a - b) == 6) {
            return "chong";
        }
        if ((a + b) % 12 == 7) {
            return "hai";
        }
        return "normal";
    }
}
