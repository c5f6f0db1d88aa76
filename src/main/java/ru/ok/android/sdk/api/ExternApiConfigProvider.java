/*
 * Keeps the API configuration (application key, API address and session key and secret) in memory
 * and mirrors it into a ConfigurationStore. The first getApiConfig call builds the configuration
 * from the store's saved session, or from the store's base endpoint when no endpoint was saved.
 * setApiConfig and reset replace the cached value and write it straight back to the store.
 */
package ru.ok.android.sdk.api;

import android.net.Uri;

import ru.ok.android.api.core.ApiConfig;
import ru.ok.android.api.core.ApiConfigProvider;

public class ExternApiConfigProvider implements ApiConfigProvider {

    /**
     * Cached configuration; null until the first read or set, and volatile so that a value set on
     * one thread is seen by others.
     */
    private volatile ApiConfig config;
    private ConfigurationStore store;

    public ExternApiConfigProvider(ConfigurationStore store) {
        this.store = store;
    }

    @Override
    public ApiConfig getApiConfig() {
        // Lazy load: the store is only consulted while nothing is cached yet.
        if (config == null)
            read();
        return config;
    }

    public void setApiConfig(ApiConfig config) {
        this.config = config;
        write();
    }

    private void write() {
        // The "api" URI may be absent, in which case the saved endpoint is null and the next read
        // falls back to the store's base endpoint.
        Uri apiUri = config.getUri("api");
        store.setSessionInfo(new ConfigurationStore.SessionInfo(config.getSessionKey(), config.getSessionSecret(), apiUri == null ? null : apiUri.toString(), config.getAuthToken()));
    }

    private void read() {
        String baseUrl;
        ConfigurationStore.SessionInfo secureInfo = store.getSessionInfo();
        if (secureInfo != null && secureInfo.apiEndpoint != null) {
            baseUrl = secureInfo.apiEndpoint;
        } else {
            baseUrl = store.getBaseEndpoint();
        }
        // The saved endpoint takes precedence over the store's base endpoint.
        ApiConfig conf = ApiConfig.EMPTY.withApplication(store.getAppKey()).withUri("api", Uri.parse(baseUrl));
        // A session is attached only when both key and secret were saved; the saved auth token is
        // not restored here.
        this.config = secureInfo != null && secureInfo.sessionKey != null && secureInfo.sessionSecret != null ?
                conf.withSession(secureInfo.sessionKey, secureInfo.sessionSecret) : conf;
    }

    /**
     * Drops any session by rebuilding from the app key and base endpoint alone, then overwrites
     * the stored session info with this sessionless state.
     */
    public void reset() {
        String endpoint = store.getBaseEndpoint();
        this.config = ApiConfig.EMPTY.withApplication(store.getAppKey())
                .withUri("api", Uri.parse(endpoint));
        write();
    }
}
