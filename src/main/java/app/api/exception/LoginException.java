package app.api.exception;

import java.io.IOException;

/**
 * HTTP 401 from the API server: the login (authToken) is missing or no longer valid.
 * Thrown by ApiClient's response check; dispatched by com.common.BaseObserver.
 */
public class LoginException extends IOException {

    public LoginException(String message) {
        super(message);
    }
}
