/*
 * Builds the API client stack from a configuration store and a token provider. One
 * ExternApiConfigProvider is shared by the HTTP client and the SimpleApiClient, so both see the
 * same configuration. The Rx client wraps the simple client, and a separate OkHttpClient is
 * exposed for plain HTTP use.
 */
package ru.ok.android.sdk.api;

import okhttp3.OkHttpClient;

import ru.ok.android.api.http.HttpApiClient;
import ru.ok.android.api.http.TcpHttpClient;
import ru.ok.android.api.rx.core.RxApiClient;

public class OkApi {
    private final SimpleApiClient apiClient;
    private final RxApiClient rxApiClient;
    private final OkHttpClient okHttpClient;
    private final ExternApiConfigProvider apiConfigProvider;

    public OkApi(ConfigurationStore store, TokenProvider tokenProvider) {
        TcpHttpClient tcpHttpClient = new TcpHttpClient();
        HttpApiClient httpApiClient = new HttpApiClient(tcpHttpClient);
        apiConfigProvider = new ExternApiConfigProvider(store);
        // The HTTP layer reads its endpoint and session from the same provider that
        // markSessionExpired resets.
        httpApiClient.setConfigProvider(apiConfigProvider);
        apiClient = new SimpleApiClient(httpApiClient, apiConfigProvider, tokenProvider);
        rxApiClient = new RxApiClient(apiClient);
        okHttpClient = new OkHttpClient();
    }

    public SimpleApiClient getApiClient() {
        return apiClient;
    }

    public RxApiClient getRxApiClient() {
        return rxApiClient;
    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    public void markSessionExpired() {
        // The stored configuration is reset to a sessionless one before the client is told that
        // the session expired.
        this.apiConfigProvider.reset();
        apiClient.markSessionExpired();
    }
}
