/*
 * Declares what the caller-id graph offers, the resolver and the formatter, and the six outside
 * objects a host must bind before build. Every binding in its Builder is required;
 * DaggerCallerIdComponent's build rejects a missing one.
 */
package ru.ok.android.callerid.engine.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import ru.ok.android.api.core.ApiClient;
import ru.ok.android.api.rx.core.RxApiClient;
import ru.ok.android.callerid.engine.CallerIdGlobals;
import ru.ok.android.callerid.engine.CallerIdUtil;
import ru.ok.android.callerid.engine.lists.PhoneResolver;

@Singleton
@Component(modules = CallerIdBindings.class)
public interface CallerIdComponent {
    PhoneResolver resolver();

    CallerIdUtil formatter();

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder bindRxApiClient(RxApiClient rxApiClient);

        @BindsInstance
        Builder bindApiClient(ApiClient apiClient);

        @BindsInstance
        Builder bindOkHttpClient(OkHttpClient okHttpClient);

        @BindsInstance
        Builder bindConfig(CallerIdGlobals.Config config);

        /**
         * The qualifier means injection sites must ask for the same name to get these preferences.
         */
        @BindsInstance
        Builder bindPrefs(@Named("callerid") SharedPreferences prefs);

        @BindsInstance
        Builder bindApp(Application app);

        /**
         * Fails with IllegalStateException if any of the six bind methods was not called.
         */
        CallerIdComponent build();
    }
}
