// Part of the local replacement of the app's server (stubs/): base class of the endpoint areas.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * One area of the API (account, home, ...). Adding an area is adding a subclass and naming it in
 * {@link LocalServer#areas}. {@link #routes} registers its endpoints; the handlers read the
 * request and the store and compute the reply.
 */
public abstract class Area {

    protected final Store store;

    protected Area(Store store) {
        this.store = store;
    }

    protected abstract void routes(Router router);

    /** The user the request's token names, or null (missing or unknown token). */
    protected Store.User user(ApiRequest request) {
        return store.userByToken(request.token());
    }

    // ---- small JSON helpers ----

    /** Builds an object from name/value pairs. */
    protected static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add(String.valueOf(pairs[i]), json(pairs[i + 1]));
        }
        return o;
    }

    protected static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return Reply.GSON.toJsonTree(v);
    }

    protected static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** Copies of the rows, so a reply never shares objects with the store. */
    protected static JsonArray copies(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r.deepCopy());
        }
        return a;
    }

    /** Page {@code current} (1-based) of {@code size} items. */
    protected static <T> List<T> page(List<T> all, int current, int size) {
        if (size <= 0) {
            return new ArrayList<>(all);
        }
        int from = Math.max(0, (Math.max(1, current) - 1) * size);
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    protected static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    protected static String str(JsonObject row, String name) {
        JsonElement e = row.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    protected static int integer(JsonObject row, String name) {
        JsonElement e = row.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
