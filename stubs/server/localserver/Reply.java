// Part of the local replacement of the app's server (stubs/): the reply envelope and raw replies.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Every JSON reply is the envelope the beans read through BaseBean:
 * {"success":..,"code":..,"message":..,"data":..}. Failures keep HTTP 200 and say so in the
 * envelope (the app's BaseBeanObserver checks {@code success && code == 200}); a login error is an
 * HTTP 401, an unknown path an HTTP 404.
 */
public final class Reply {

    /** Success code; BaseBeanObserver requires it. */
    public static final int CODE_OK = 200;
    /** A request the server refuses: missing or wrong fields, wrong password, ... */
    public static final int CODE_FAIL = 400;
    /** Missing or unknown token ("login error"), sent as HTTP 401 too. */
    public static final int CODE_LOGIN = 401;
    /** The thing asked for does not exist. */
    public static final int CODE_NOT_FOUND = 404;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Reply() {
    }

    public static MockResponse ok(String message, JsonElement data) {
        return envelope(true, CODE_OK, message, data);
    }

    public static MockResponse ok(JsonElement data) {
        return ok("操作成功", data);
    }

    public static MockResponse ok(String message, Object data) {
        return ok(message, data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
    }

    public static MockResponse fail(int code, String message) {
        return envelope(false, code, message, JsonNull.INSTANCE);
    }

    public static MockResponse fail(String message) {
        return fail(CODE_FAIL, message);
    }

    /**
     * The reply to a missing or unknown authToken: HTTP 401 with the envelope, which the API
     * client turns into its LoginException.
     */
    public static MockResponse loginError() {
        return envelope(false, CODE_LOGIN, "登录已失效，请重新登录", JsonNull.INSTANCE).setResponseCode(CODE_LOGIN);
    }

    public static MockResponse envelope(boolean success, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return json(200, o);
    }

    public static MockResponse json(int httpStatus, JsonElement body) {
        return new MockResponse()
                .setResponseCode(httpStatus)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(GSON.toJson(body));
    }

    public static MockResponse notFound(String method, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", CODE_NOT_FOUND);
        o.addProperty("message", "no such endpoint: " + method + " " + path);
        o.add("data", JsonNull.INSTANCE);
        return json(404, o);
    }

    public static MockResponse bytes(String contentType, byte[] content) {
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", contentType)
                .setBody(new Buffer().write(content));
    }
}
