/*
 * Mutable builder for PersistentApiConfigStore.SessionData, used to derive a changed copy of an
 * immutable session. Fields start from null, from explicit values, or from an existing
 * SessionData. Setters or setApiConfig then overwrite some of them, and createSessionData produces
 * the new snapshot.
 */
package ru.ok.android.sdk.api;

import ru.ok.android.api.core.ApiConfig;

public class SessionDataBuilder {

    private String appKey = null;
    private String userId = null;
    private String token = null;
    private String sessionKey = null;
    private String sessionSecret = null;
    private String anonymToken = null;

    public SessionDataBuilder() {
    }

    public SessionDataBuilder(final String appKey, final String userId, final String token,
            final String sessionKey, final String sessionSecret, final String anonymToken) {
        this.appKey = appKey;
        this.userId = userId;
        this.token = token;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.anonymToken = anonymToken;
    }

    /**
     * A null source leaves every field null, which lets callers pass data that has not been loaded
     * yet.
     */
    public SessionDataBuilder(final PersistentApiConfigStore.SessionData sessionData) {
        if (sessionData == null) {
            return;
        }

        this.appKey = sessionData.getAppKey();
        this.userId = sessionData.getUserId();
        this.token = sessionData.getToken();
        this.sessionKey = sessionData.getSessionKey();
        this.sessionSecret = sessionData.getSessionSecret();
        this.anonymToken = sessionData.getAnonymToken();
    }

    public SessionDataBuilder setAppKey(final String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SessionDataBuilder setUserId(final String userId) {
        this.userId = userId;
        return this;
    }

    public SessionDataBuilder setToken(final String token) {
        this.token = token;
        return this;
    }

    public SessionDataBuilder setSessionKey(final String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public SessionDataBuilder setSessionSecret(final String sessionSecret) {
        this.sessionSecret = sessionSecret;
        return this;
    }

    public SessionDataBuilder setAnonymToken(final String anonymToken) {
        this.anonymToken = anonymToken;
        return this;
    }

    /**
     * Overwrites five fields from the config, including setting them to null where the config has
     * none, and leaves anonymToken unchanged. For example, merging a sessionless config into data
     * that has a session key and anonymous token "a" clears the session key but keeps "a".
     */
    public SessionDataBuilder setApiConfig(final ApiConfig apiConfig) {
        this.appKey = apiConfig.getApplicationKey();
        this.userId = apiConfig.getUserId();
        this.token = apiConfig.getAuthToken();
        this.sessionKey = apiConfig.getSessionKey();
        this.sessionSecret = apiConfig.getSessionSecret();
        return this;
    }

    /**
     * Each call returns a new SessionData from the current field values, so the builder can be
     * used again after it.
     */
    public PersistentApiConfigStore.SessionData createSessionData() {
        return new PersistentApiConfigStore.SessionData(appKey, userId, token, sessionKey, sessionSecret, anonymToken);
    }
}
