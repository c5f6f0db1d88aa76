/*
 * Builds a PhoneListUpdater for Dagger from five providers: the database, API client, OkHttp
 * client, application and shared preferences. create() only wraps the providers, so no dependency
 * is resolved until get() runs.
 */
package ru.ok.android.callerid.engine.lists.categorized;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.ok.android.api.core.ApiClient;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;

public final class PhoneListUpdater_Factory implements Factory<PhoneListUpdater> {
  private final Provider<CallerIdDatabase> databaseProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Application> contextProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public PhoneListUpdater_Factory(Provider<CallerIdDatabase> databaseProvider,
      Provider<ApiClient> apiClientProvider, Provider<OkHttpClient> clientProvider,
      Provider<Application> contextProvider, Provider<SharedPreferences> prefsProvider) {
    this.databaseProvider = databaseProvider;
    this.apiClientProvider = apiClientProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PhoneListUpdater get() {
    // Each get() asks every provider again and builds a new PhoneListUpdater each time, so whether
    // the dependencies are shared depends on each provider's scope.
    return newInstance(databaseProvider.get(), apiClientProvider.get(), clientProvider.get(),
        contextProvider.get(), prefsProvider.get());
  }

  public static PhoneListUpdater_Factory create(Provider<CallerIdDatabase> databaseProvider,
      Provider<ApiClient> apiClientProvider, Provider<OkHttpClient> clientProvider,
      Provider<Application> contextProvider, Provider<SharedPreferences> prefsProvider) {
    return new PhoneListUpdater_Factory(databaseProvider, apiClientProvider, clientProvider,
        contextProvider, prefsProvider);
  }

  /**
   * Takes values that are already resolved and calls the constructor directly, in the
   * constructor's argument order, so code outside the injector can also build an updater.
   */
  public static PhoneListUpdater newInstance(CallerIdDatabase database, ApiClient apiClient,
      OkHttpClient client, Application context, SharedPreferences prefs) {
    return new PhoneListUpdater(database, apiClient, client, context, prefs);
  }
}
