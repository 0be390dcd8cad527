// Part of the local replacement of the app's server (stubs/): starts the HTTP API on 127.0.0.1.
package localserver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The stand-in for the app's HTTP API (app/api/ApiService.java) and its chat websocket: a MockWebServer on 127.0.0.1
 * with a free port, whose {@link Router} computes each reply from the request and the
 * in-memory {@link Store} (seeded from /seed.json).
 *
 * <p>One instance per JVM, started by the first {@link #start()}; it sets the System property
 * {@value #BASE_URL_PROPERTY} to {@link #baseUrl()}, which is where the app's API client points,
 * and {@value #CHAT_URL_PROPERTY} to {@link #chatUrl()}, where its chat service connects.
 * Tests call {@link #reset()} to get the seeded state back.
 */
public final class LocalServer {

    /** System property holding the API base URL ("http://127.0.0.1:PORT/"). */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    /** System property holding the chat's websocket URL ("ws://127.0.0.1:PORT/chat"). */
    public static final String CHAT_URL_PROPERTY = "chat.server.url";

    /** Held so the level set on it stays (java.util.logging keeps loggers only weakly). */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static LocalServer instance;

    private final MockWebServer server;
    private final Store store;
    private final String baseUrl;
    private ChatArea chat;

    private LocalServer() throws IOException {
        // one INFO line per request otherwise
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        baseUrl = base + "/";
        store = new Store(base);
        Router router = new Router(store);
        for (Area area : areas(store)) {
            area.routes(router);
            if (area instanceof ChatArea) {
                chat = (ChatArea) area;
            }
        }
        server.setDispatcher(router);
    }

    /** The areas of the API; adding an area is adding its class here. */
    private static Area[] areas(Store store) {
        return new Area[]{
                new StartArea(store),
                new AccountArea(store),
                new FortuneArea(store),
                new FeedArea(store),
                new MineArea(store),
                new TarotArea(store),
                new ContentArea(store),
                new RevelationArea(store),
                new MasterArea(store),
                new OrderArea(store),
                new QuickTestArea(store),
                new ChatArea(store),
                new MasterHomeArea(store),
        };
    }

    /** Starts the server on first use (and sets {@value #BASE_URL_PROPERTY}); later calls return the same one. */
    public static synchronized LocalServer start() {
        if (instance == null) {
            try {
                instance = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException("local server: cannot start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl);
        System.setProperty(CHAT_URL_PROPERTY, instance.chatUrl());
        return instance;
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** "ws://127.0.0.1:PORT/chat": a client appends its user id. */
    public String chatUrl() {
        return baseUrl.replaceFirst("^http", "ws") + "chat";
    }

    public Store store() {
        return store;
    }

    /** The chat relay: who is online, heartbeats, dropping a connection. */
    public ChatArea chat() {
        return chat;
    }

    /** Puts the store back to the seed and breaks off the chat sockets (call it between tests). */
    public void reset() {
        store.reset();
        chat.closeAll();
    }

    /** The MockWebServer itself (request count, recorded requests). */
    public MockWebServer mockWebServer() {
        return server;
    }
}
