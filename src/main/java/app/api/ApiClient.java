package app.api;

import com.common.app.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import app.api.exception.ApiException;
import app.api.exception.LoginException;
import app.api.exception.ServerException;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one API client: holds the Retrofit-built {@link ApiService} for the base URL set in
 * {@link AppConfig#getApiBaseUrl()}. Failed HTTP replies reach the observers as
 * {@link LoginException} (401), {@link ServerException} (5xx) or {@link ApiException} (other non-2xx).
 */
public final class ApiClient {

    private static ApiService service;
    private static String serviceBaseUrl;

    private ApiClient() {
    }

    /** The ApiService; rebuilt when the base URL setting has changed. */
    public static synchronized ApiService getInstance() {
        String baseUrl = AppConfig.getApiBaseUrl();
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            service = create(baseUrl);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    public static ApiService getService() {
        return getInstance();
    }

    public static ApiService getApiService() {
        return getInstance();
    }

    private static ApiService create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ResponseCheck())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** Maps a non-2xx reply to the project's exceptions. */
    static final class ResponseCheck implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (response.isSuccessful()) {
                return response;
            }
            int code = response.code();
            String message;
            try {
                message = messageOf(response);
            } finally {
                response.close();
            }
            if (code == 401) {
                throw new LoginException(message);
            }
            if (code >= 500) {
                throw new ServerException(message);
            }
            throw new ApiException(message);
        }

        /** The body's JSON "message" field, else the HTTP message. */
        private static String messageOf(Response response) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    JsonElement json = new JsonParser().parse(body.string());
                    if (json.isJsonObject()) {
                        JsonElement message = json.getAsJsonObject().get("message");
                        if (message != null && message.isJsonPrimitive()) {
                            return message.getAsString();
                        }
                    }
                } catch (Exception ignored) {
                    // not JSON: fall back to the HTTP message
                }
            }
            String httpMessage = response.message();
            return httpMessage == null || httpMessage.isEmpty()
                    ? "HTTP " + response.code() : httpMessage;
        }
    }
}
