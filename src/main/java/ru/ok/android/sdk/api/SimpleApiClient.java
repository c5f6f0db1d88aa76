/*
 * Wraps an HttpApiClient so that session-scoped requests run with a session. Requests below
 * SESSION scope go straight through; other requests first call login, which reuses the stored key
 * or trades the token for a new key and secret. If a request fails with SESSION_EXPIRED and can be
 * repeated, login is called with the key just used, so that exact key is replaced, and then the
 * request runs once more. login and markSessionExpired are synchronized on the client, so two
 * threads holding the same stale key cause only one new login.
 */
package ru.ok.android.sdk.api;

import java.io.IOException;

import ru.ok.android.api.common.BasicApiRequest;
import ru.ok.android.api.core.ApiClient;
import ru.ok.android.api.core.ApiConfig;
import ru.ok.android.api.core.ApiException;
import ru.ok.android.api.core.ApiExecutableRequest;
import ru.ok.android.api.core.ApiInvocationException;
import ru.ok.android.api.core.ApiRequestException;
import ru.ok.android.api.core.ApiScope;
import ru.ok.android.api.http.HttpApiClient;
import ru.ok.android.api.json.JsonParser;
import ru.ok.android.api.json.JsonReader;

/**
 * Logs in with the token provider's token when a session-scoped request finds no session, keeps
 * the session in the config provider and, when the server says the session expired, logs in again
 * and repeats the request once.
 */
public class SimpleApiClient extends ApiClient {
    static final String LOGIN_METHOD = "auth.loginByToken";

    /**
     * Turns the login answer into a two-element array with the key first and the secret second.
     */
    private static final JsonParser<String[]> SESSION_PARSER = SimpleApiClient::parseSession;

    private final HttpApiClient httpClient;
    private final ExternApiConfigProvider configProvider;
    private final TokenProvider tokenProvider;

    public SimpleApiClient(HttpApiClient httpClient, ExternApiConfigProvider configProvider,
                           TokenProvider tokenProvider) {
        this.httpClient = httpClient;
        this.configProvider = configProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public <T> T execute(ApiExecutableRequest<T> request) throws IOException, ApiException {
        // Application-scoped calls need no session, so they skip login entirely.
        if (request.getScope() < ApiScope.SESSION) {
            return httpClient.execute(request);
        }
        // The key returned here is kept so that a later SESSION_EXPIRED retry can tell login which
        // key went stale.
        String session = login(null);
        try {
            return httpClient.execute(request);
        } catch (ApiInvocationException e) {
            // Any other error, or a request that cannot be sent twice, is rethrown unchanged.
            if (e.getErrorCode() != ApiInvocationException.SESSION_EXPIRED || !request.canRepeat()) {
                throw e;
            }
            // Passing the stale key forces a new login, unless another thread has already stored a
            // different key, in which case that key is reused.
            login(session);
            // Only one retry is made, so a second failure propagates to the caller.
            return httpClient.execute(request);
        }
    }

    /** Drops the session, so the next session-scoped request logs in first. */
    public synchronized void markSessionExpired() {
        ApiConfig config = configProvider.getApiConfig();
        // The config is written only when a session exists, so repeated calls don't rewrite it.
        if (config.getSessionKey() != null) {
            configProvider.setApiConfig(config.withoutSession());
        }
    }

    /** Logs in unless there is a session other than the expired one; returns the session key. */
    private synchronized String login(String expired) throws IOException, ApiException {
        String key = configProvider.getApiConfig().getSessionKey();
        // With expired null, any stored key is returned. A key equal to the expired one falls
        // through to a new login, and so does no key at all.
        if (key != null && !key.equals(expired)) {
            return key;
        }
        String token = tokenProvider.getToken();
        if (token == null) {
            // With no token, the session-scoped request fails here before anything is sent to the
            // server.
            throw new ApiRequestException("No token to log in with");
        }
        BasicApiRequest<String[]> request = BasicApiRequest.methodBuilder(LOGIN_METHOD)
                .scope(ApiScope.APPLICATION, ApiScope.SESSION)
                .param("token", token)
                .build(SESSION_PARSER);
        String[] session = httpClient.execute(request);
        // The config is read again after the network call rather than reused from above, so other
        // changes made meanwhile are kept and only the session is added.
        configProvider.setApiConfig(configProvider.getApiConfig().withSession(session[0], session[1]));
        return session[0];
    }

    private static String[] parseSession(JsonReader reader) throws IOException, ru.ok.android.api.json.JsonParseException {
        String key = null;
        String secret = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.name()) {
                case "session_key":
                    key = reader.stringValue();
                    break;
                case "session_secret_key":
                    secret = reader.stringValue();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Unknown fields were skipped above. A missing key or secret makes the login fail as a
        // parse error instead of storing half a session.
        if (key == null || secret == null) {
            throw new ru.ok.android.api.json.JsonParseException("No session in the login answer");
        }
        return new String[]{key, secret};
    }
}
