// Part of the local replacement of the app's server (stubs/): the request dispatcher.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * MockWebServer's dispatcher: finds the route for method + path and runs it with the store
 * locked, so each request sees and leaves a consistent store. A route returns any MockResponse,
 * so a websocket endpoint (the chat) is a route answering
 * {@code new MockResponse().withWebSocketUpgrade(listener)}.
 */
public final class Router extends Dispatcher {

    /** One endpoint. */
    public interface Route {
        MockResponse handle(ApiRequest request) throws Exception;
    }

    private static final Logger LOG = Logger.getLogger(Router.class.getName());

    private final Store store;
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final List<Object[]> prefixes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    public Router get(String path, Route route) {
        return on("GET", path, route);
    }

    public Router post(String path, Route route) {
        return on("POST", path, route);
    }

    /** Registers a route; a second registration of the same method + path replaces the first. */
    public Router on(String method, String path, Route route) {
        exact.put(method + " " + path, route);
        return this;
    }

    /** A route for every path under {@code prefix} (e.g. "/img/"), any method. */
    public Router prefix(String prefix, Route route) {
        prefixes.add(new Object[]{prefix, route});
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        ApiRequest request = new ApiRequest(recorded);
        Route route = exact.get(request.method + " " + request.path);
        if (route == null) {
            for (Object[] p : prefixes) {
                if (request.path.startsWith((String) p[0])) {
                    route = (Route) p[1];
                    break;
                }
            }
        }
        if (route == null) {
            boolean otherMethod = false;
            for (String key : exact.keySet()) {
                if (key.endsWith(" " + request.path)) {
                    otherMethod = true;
                    break;
                }
            }
            return otherMethod
                    ? Reply.envelope(false, 405, "method not allowed: " + request.method, null).setResponseCode(405)
                    : Reply.notFound(request.method, request.path);
        }
        try {
            synchronized (store) {
                return route.handle(request);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "local server failed on " + request.method + " " + request.path, e);
            return Reply.envelope(false, 500, "server error: " + e, null).setResponseCode(500);
        }
    }
}
