/*
 * Public entry point that wires the caller-ID engine together and exposes number lookup, list
 * updating and number formatting. The constructor builds a Dagger component from the OkApi
 * clients, the caller's Config and a private SharedPreferences file named callerid. query and
 * formatForDisplay run numbers through the component's formatter. update turns the engine's
 * progress notifications into coarse UpdateState values for the caller.
 */
package ru.ok.android.callerid.sdk;

import android.app.Application;
import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import ru.ok.android.callerid.engine.CallerIdGlobals;
import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.di.CallerIdComponent;
import ru.ok.android.callerid.engine.di.DaggerCallerIdComponent;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.sdk.api.ConfigurationStore;
import ru.ok.android.sdk.api.OkApi;
import ru.ok.android.sdk.api.TokenProvider;

public class CallerIdSdk {

    private final CallerIdComponent component;
    private Config config;

    /**
     * Coarse update phases that update publishes to the caller's subject.
     */
    public enum UpdateState {
        DOWNLOADING,
        APPLYING,
        IDLE;
    }

    public interface Config {

        boolean globalEnabled();

        boolean contactsAccessEnabled();
    }

    public CallerIdSdk(Config config, Application context,
                       ConfigurationStore configStore, TokenProvider tokenProvider) {
        // Builds an OkApi from the configuration store and token provider, then delegates to the
        // other constructor.
        this(config, context, new OkApi(configStore, tokenProvider));
    }

    public CallerIdSdk(Config config, Application context, OkApi okApi) {
        this.component = DaggerCallerIdComponent.builder()
                .bindRxApiClient(okApi.getRxApiClient())
                .bindApiClient(okApi.getApiClient())
                .bindOkHttpClient(okApi.getHttpClient())
                .bindConfig(new ConfigDelegate(config))
                .bindPrefs(context.getSharedPreferences("callerid", Context.MODE_PRIVATE))
                .bindApp(context)
                .build();
        this.config = config;
    }

    public Maybe<CallerInfo> query(String number) {
        // The raw number is normalized by formatPhoneForQuery before the resolver looks it up.
        return component.resolver().query(component.formatter().formatPhoneForQuery(number));
    }

    public Completable update(Subject<UpdateState> updateStateSubject) {
        Subject<ProgressNotification> progressNotificationSubject = PublishSubject.create();
        // The mapping is subscribed before the engine receives the subject, because a
        // PublishSubject does not replay and events emitted earlier would be lost.
        progressNotificationSubject
                .map((Function<ProgressNotification, UpdateState>) notification -> {
                    switch (notification.type) {
                        case DOWNLOAD:
                            return UpdateState.DOWNLOADING;
                        case APPLY:
                            return UpdateState.APPLYING;
                        // Every other notification type maps to IDLE.
                        default:
                            return UpdateState.IDLE;
                    }
                })
                .subscribe((Observer) updateStateSubject);
        return component.resolver().update(progressNotificationSubject);
    }

    public String formatForDisplay(String number) {
        return component.formatter().formatPhoneForDisplay(number);
    }

    /**
     * Adapts the public Config to the engine's CallerIdGlobals.Config by forwarding each call, so
     * the engine reads the current settings on every call instead of a copy.
     */
    private static class ConfigDelegate implements CallerIdGlobals.Config {

        private final Config config;

        public ConfigDelegate(Config config) {
            this.config = config;
        }

        @Override
        public boolean globalEnabled() {
            return config.globalEnabled();
        }

        @Override
        public boolean contactsAccessEnabled() {
            return config.contactsAccessEnabled();
        }
    }
}
