/*
 * Builds ContactInfoContainer instances for dependency injection from three providers: the config,
 * CallerIdUtil and Application. get() asks each provider for a value on every call and passes the
 * values to newInstance. create() only wraps the providers, and newInstance can be called directly
 * with ready objects.
 */
package ru.ok.android.callerid.engine.contactinfo;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ok.android.callerid.engine.CallerIdGlobals;
import ru.ok.android.callerid.engine.CallerIdUtil;

public final class ContactInfoContainer_Factory implements Factory<ContactInfoContainer> {
  private final Provider<CallerIdGlobals.Config> configProvider;

  private final Provider<CallerIdUtil> callerIdUtilProvider;

  private final Provider<Application> applicationProvider;

  public ContactInfoContainer_Factory(
      Provider<CallerIdGlobals.Config> configProvider,
      Provider<CallerIdUtil> callerIdUtilProvider,
      Provider<Application> applicationProvider) {
    this.configProvider = configProvider;
    this.callerIdUtilProvider = callerIdUtilProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContactInfoContainer get() {
    // The providers are queried in constructor-argument order on each call, so every get() builds
    // a new container.
    return newInstance(
        configProvider.get(), callerIdUtilProvider.get(), applicationProvider.get());
  }

  public static ContactInfoContainer_Factory create(
      Provider<CallerIdGlobals.Config> configProvider,
      Provider<CallerIdUtil> callerIdUtilProvider,
      Provider<Application> applicationProvider) {
    return new ContactInfoContainer_Factory(configProvider, callerIdUtilProvider, applicationProvider);
  }

  public static ContactInfoContainer newInstance(CallerIdGlobals.Config config,
      CallerIdUtil callerIdUtil, Application app) {
    return new ContactInfoContainer(config, callerIdUtil, app);
  }
}
