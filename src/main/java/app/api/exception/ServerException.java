package app.api.exception;

import java.io.IOException;

/**
 * HTTP 5xx from the API server.
 * Thrown by ApiClient's response check; dispatched by com.common.BaseObserver.
 */
public class ServerException extends IOException {

    public ServerException(String message) {
        super(message);
    }
}
