/*
 * Storage for the SDK's fixed settings and its mutable session. The session is read and replaced
 * as one SessionInfo whose four fields are final, so changing any part of it means setting a new
 * object.
 */
package ru.ok.android.sdk.api;

/**
 * The SDK's application key and API endpoint, plus the session it keeps between runs.
 */
public interface ConfigurationStore {
    String getAppKey();

    String getBaseEndpoint();

    SessionInfo getSessionInfo();

    void setSessionInfo(SessionInfo sessionInfo);

    class SessionInfo {
        public final String sessionKey;
        public final String sessionSecret;
        public final String apiEndpoint;
        public final String authToken;

        public SessionInfo(String sessionKey, String sessionSecret, String apiEndpoint, String authToken) {
            this.sessionKey = sessionKey;
            this.sessionSecret = sessionSecret;
            this.apiEndpoint = apiEndpoint;
            this.authToken = authToken;
        }
    }
}
