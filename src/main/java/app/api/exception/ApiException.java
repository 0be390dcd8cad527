package app.api.exception;

import java.io.IOException;

/**
 * A reply from the API server that is not 2xx and is neither 401 nor 5xx.
 * Thrown by ApiClient's response check; dispatched by com.common.BaseObserver.
 */
public class ApiException extends IOException {

    public ApiException(String message) {
        super(message);
    }
}
