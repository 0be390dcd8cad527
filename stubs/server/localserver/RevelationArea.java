// Part of the local replacement of the app's server (stubs/): revelations (求启示), their likes and evaluations.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * Revelations (inventory/secondary.md J39-J41): a question gets an answer drawn by rule from the
 * answers of its topic (the first topic one of whose keywords the question holds, else the last
 * topic; within the topic by the sum of the question's characters), its card picture is uploaded,
 * and the revelations are listed (newest, hottest, one's own), liked, deleted and evaluated.
 *
 * <p>Tables: revelationAnswers {topic, keywords "a,b", answers [..]}, revelations {id, userId,
 * question, answer, image, createtime, likers [user ids]}, revelationEvaluations {id, qslId,
 * userId, content, createtime}.
 */
final class RevelationArea extends Area {

    RevelationArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.post("/qsl/getAppAnswer", this::answer)
                .post("/qsl/uploadImg", this::uploadImage)
                .get("/qsl/qslList", this::list)
                .post("/qsl/great", this::like)
                .post("/qsl/del", this::delete)
                .get("/qsl/getUserQslDetail", this::detail)
                .get("/qsl/evaluation/list", this::evaluations)
                .post("/qsl/evaluation/add", this::addEvaluation)
                .post("/qsl/evaluation/del", this::deleteEvaluation);
    }

    /** The answer to a question, by the rule above. */
    String answerOf(String question) {
        List<JsonObject> topics = store.table("revelationAnswers");
        JsonObject topic = topics.get(topics.size() - 1);
        search:
        for (JsonObject t : topics) {
            for (String keyword : str(t, "keywords").split(",")) {
                if (!keyword.isEmpty() && question.contains(keyword)) {
                    topic = t;
                    break search;
                }
            }
        }
        JsonArray answers = topic.getAsJsonArray("answers");
        int sum = 0;
        for (int i = 0; i < question.length(); i++) {
            sum += question.charAt(i);
        }
        return answers.get(sum % answers.size()).getAsString();
    }

    /** POST /qsl/getAppAnswer (authToken; question) → RevelationBean: data {id, answer}; the revelation is kept. */
    private MockResponse answer(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String question = request.param("question");
        if (empty(question)) {
            return Reply.fail("请输入问题");
        }
        String id = store.nextId("q");
        String answer = answerOf(question.trim());
        store.table("revelations").add(obj("id", id, "userId", u.userId, "question", question.trim(), "answer", answer,
                "image", null, "createtime", Store.now(), "likers", new JsonArray()));
        return Reply.ok("获取成功", obj("id", id, "answer", answer));
    }

    private JsonObject own(Store.User u, String id) {
        JsonObject r = id == null ? null : store.find("revelations", "id", id);
        return r != null && u.userId.equals(str(r, "userId")) ? r : null;
    }

    /** POST /qsl/uploadImg (authToken; multipart file, id) → UpdateLoadImgBean: data = the picture's URL. */
    private MockResponse uploadImage(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        ApiRequest.Part file = request.filePart();
        String id = request.param("id");
        JsonObject r = id == null ? null : own(u, id.trim());
        if (r == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "启示不存在");
        }
        if (file == null || file.body.length == 0) {
            return Reply.fail("图片为空");
        }
        String url = store.putUpload(file.contentType, file.body, ".jpg");
        r.addProperty("image", url);
        return Reply.ok("上传成功", new JsonPrimitive(url));
    }

    private static List<String> likers(JsonObject r) {
        List<String> out = new ArrayList<>();
        JsonElement e = r.get("likers");
        if (e != null && e.isJsonArray()) {
            for (JsonElement l : e.getAsJsonArray()) {
                out.add(l.getAsString());
            }
        }
        return out;
    }

    private int evaluationCount(String id) {
        return store.where("revelationEvaluations", "qslId", id).size();
    }

    /** GET /qsl/qslList (authToken; type "0" newest, "1" most liked, "2" one's own; current, size) → RevelationListBean. */
    private MockResponse list(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String type = request.query("type");
        List<JsonObject> rows = "2".equals(type)
                ? new ArrayList<>(store.where("revelations", "userId", u.userId))
                : new ArrayList<>(store.table("revelations"));
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        if ("1".equals(type)) {
            Collections.sort(rows, (a, b) -> likers(b).size() - likers(a).size());
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : page(rows, request.intParam("current", 1), request.intParam("size", 10))) {
            out.add(obj("id", str(r, "id"), "image", str(r, "image"),
                    "likenum", String.valueOf(likers(r).size()),
                    "evaluationnum", String.valueOf(evaluationCount(str(r, "id"))),
                    "isLike", likers(r).contains(u.userId) ? "1" : "0",
                    "deletable", u.userId.equals(str(r, "userId"))));
        }
        return Reply.ok("获取成功", out);
    }

    /** POST /qsl/great (authToken; id) → RevelationFavorResultBean: likes or unlikes; data = the new like count. */
    private MockResponse like(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = request.param("id");
        JsonObject r = id == null ? null : store.find("revelations", "id", id);
        if (r == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "启示不存在");
        }
        List<String> likers = likers(r);
        if (!likers.remove(u.userId)) {
            likers.add(u.userId);
        }
        JsonArray a = new JsonArray();
        for (String l : likers) {
            a.add(l);
        }
        r.add("likers", a);
        return Reply.ok(likers.contains(u.userId) ? "点赞成功" : "已取消点赞", new JsonPrimitive(likers.size()));
    }

    /** POST /qsl/del (authToken; id) → RevelationDeleteResultBean: only one's own, with its evaluations. */
    private MockResponse delete(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject r = own(u, request.param("id"));
        if (r == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "启示不存在");
        }
        store.table("revelations").remove(r);
        store.table("revelationEvaluations").removeAll(store.where("revelationEvaluations", "qslId", str(r, "id")));
        return Reply.ok("删除成功", null);
    }

    /** GET /qsl/getUserQslDetail (authToken; id) → RevelationDetailBean. */
    private MockResponse detail(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = request.query("id");
        JsonObject r = id == null ? null : store.find("revelations", "id", id);
        if (r == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "启示不存在");
        }
        Store.User owner = store.userById(str(r, "userId"));
        return Reply.ok("获取成功", obj("id", id, "image", str(r, "image"),
                "headImage", owner == null ? null : owner.headImage,
                "nickName", owner == null ? null : owner.nickName,
                "createtime", str(r, "createtime"),
                "likenum", String.valueOf(likers(r).size()),
                "evaluationnum", String.valueOf(evaluationCount(id)),
                "isLike", likers(r).contains(u.userId) ? "1" : "0"));
    }

    /** GET /qsl/evaluation/list (authToken; id, current, size) → RevelationEvaluationListBean, newest first. */
    private MockResponse evaluations(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        List<JsonObject> rows = new ArrayList<>(store.where("revelationEvaluations", "qslId", request.query("id")));
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        JsonArray out = new JsonArray();
        for (JsonObject e : page(rows, request.intParam("current", 1), request.intParam("size", 10))) {
            Store.User writer = store.userById(str(e, "userId"));
            out.add(obj("id", str(e, "id"), "headimage", writer == null ? null : writer.headImage,
                    "nickname", writer == null ? null : writer.nickName,
                    "createtime", str(e, "createtime"), "content", str(e, "content"),
                    "deletable", u.userId.equals(str(e, "userId"))));
        }
        return Reply.ok("获取成功", out);
    }

    /** POST /qsl/evaluation/add (authToken; id, content) → RevelationAddEvaluationResultBean. */
    private MockResponse addEvaluation(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = request.param("id");
        if (id == null || store.find("revelations", "id", id) == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "启示不存在");
        }
        if (empty(request.param("content"))) {
            return Reply.fail("评价内容不能为空");
        }
        store.table("revelationEvaluations").add(obj("id", store.nextId("e"), "qslId", id, "userId", u.userId,
                "content", request.param("content").trim(), "createtime", Store.now()));
        return Reply.ok("评价成功", null);
    }

    /** POST /qsl/evaluation/del (authToken; id) → RevelationDeleteEvaluationResultBean: only one's own. */
    private MockResponse deleteEvaluation(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = request.param("id");
        JsonObject e = id == null ? null : store.find("revelationEvaluations", "id", id);
        if (e == null || !u.userId.equals(str(e, "userId"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "评价不存在");
        }
        store.table("revelationEvaluations").remove(e);
        return Reply.ok("删除成功", null);
    }
}
