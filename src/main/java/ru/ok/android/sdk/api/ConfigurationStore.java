package ru.ok.android.sdk.api;

/** Where an API client keeps its app key, endpoint and session. */
public interface ConfigurationStore {

    String getAppKey();

    /** The API endpoint used while no session names another. */
    String getBaseEndpoint();

    SessionInfo getSessionInfo();

    void setSessionInfo(SessionInfo info);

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
