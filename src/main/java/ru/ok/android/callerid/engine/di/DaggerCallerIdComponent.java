/*
 * Builds the caller-id object graph from the six instances bound on its Builder. The constructor
 * only wires providers, and nothing is created until resolver() or formatter() first calls get().
 * That call then builds the database object, the lists and the resolver on the calling thread.
 * Providers wrapped in DoubleCheck keep their first result for the component's life, while the
 * plain lambda providers create a new object on every get().
 */
package ru.ok.android.callerid.engine.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.room.Room;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.ok.android.api.core.ApiClient;
import ru.ok.android.api.rx.core.RxApiClient;
import ru.ok.android.callerid.engine.CallerIdGlobals;
import ru.ok.android.callerid.engine.CallerIdUtil;
import ru.ok.android.callerid.engine.callerinfo.CallerInfo_MembersInjector;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.lists.PhoneList;
import ru.ok.android.callerid.engine.lists.PhoneResolver;
import ru.ok.android.callerid.engine.lists.categorized.CategorizedPhoneList;
import ru.ok.android.callerid.engine.lists.categorized.PhoneBlacklist;
import ru.ok.android.callerid.engine.lists.categorized.PhoneListUpdater_Factory;
import ru.ok.android.callerid.engine.lists.categorized.PhoneWhitelist;

/**
 * The component as dagger would generate it from CallerIdComponent and CallerIdBindings: one
 * database, formatter and resolver per component; the resolver's set holds the blacklist, the
 * whitelist and the categorized list (the fourth binding, bindUpdatableList, names no class).
 */
public final class DaggerCallerIdComponent implements CallerIdComponent {
  private final Provider<CallerIdDatabase> callerIdDatabaseProvider;

  private final Provider<CallerIdUtil> callerIdUtilProvider;

  private final Provider<PhoneResolver> phoneResolverProvider;

  private DaggerCallerIdComponent(RxApiClient rxApiClient, ApiClient apiClient,
      OkHttpClient okHttpClient, CallerIdGlobals.Config config, SharedPreferences prefs,
      Application app) {
    // Wraps the bound Application as a Provider whose get always returns that same object.
    final Provider<Application> appProvider = InstanceFactory.create(app);
    // DoubleCheck memoizes with locking, so concurrent first calls still build a single Room
    // database named by CallerIdDatabase.NAME, and every DAO user shares it.
    this.callerIdDatabaseProvider = DoubleCheck.provider(() -> Room.databaseBuilder(
        appProvider.get(), CallerIdDatabase.class, CallerIdDatabase.NAME).build());
    this.callerIdUtilProvider = DoubleCheck.provider(() -> new CallerIdUtil(appProvider.get()));
    // Unscoped: each get makes a new list. Building the resolver calls this once for the set and
    // once inside categorizedPhoneListProvider, giving two PhoneBlacklist objects over the same
    // database. The whitelist provider behaves the same way.
    final Provider<PhoneBlacklist> phoneBlacklistProvider =
        () -> new PhoneBlacklist(callerIdDatabaseProvider.get());
    final Provider<PhoneWhitelist> phoneWhitelistProvider =
        () -> new PhoneWhitelist(callerIdDatabaseProvider.get());
    final PhoneListUpdater_Factory phoneListUpdaterProvider = PhoneListUpdater_Factory.create(
        callerIdDatabaseProvider, InstanceFactory.create(apiClient),
        InstanceFactory.create(okHttpClient), appProvider, InstanceFactory.create(prefs));
    // rxApiClient is captured directly from the constructor argument rather than through a
    // Provider.
    final Provider<CategorizedPhoneList> categorizedPhoneListProvider =
        () -> new CategorizedPhoneList(callerIdDatabaseProvider.get(), phoneBlacklistProvider.get(),
            phoneWhitelistProvider.get(), rxApiClient, phoneListUpdaterProvider.get());
    // Runs only when the resolver is first built, because phoneResolverProvider memoizes it. The 3
    // sizes the builder for its three contributions.
    final Provider<Set<PhoneList>> setOfPhoneListProvider = () -> SetBuilder.<PhoneList>newSetBuilder(3)
        .add(phoneBlacklistProvider.get())
        .add(phoneWhitelistProvider.get())
        .add(categorizedPhoneListProvider.get())
        .build();
    // The injector is given the database provider, not the database. Each CallerInfo it injects
    // later fetches the database through the DoubleCheck and gets the same instance.
    this.phoneResolverProvider = DoubleCheck.provider(() -> new PhoneResolver(
        setOfPhoneListProvider.get(), CallerInfo_MembersInjector.create(callerIdDatabaseProvider),
        callerIdDatabaseProvider.get()));
  }

  public static CallerIdComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public PhoneResolver resolver() {
    // Every call returns the same PhoneResolver; only the first one pays for building the graph.
    return phoneResolverProvider.get();
  }

  @Override
  public CallerIdUtil formatter() {
    // Returns the one CallerIdUtil made on the first call, built from the bound Application.
    return callerIdUtilProvider.get();
  }

  /**
   * Collects the six bound instances; calling a bind method again replaces the earlier value.
   */
  private static final class Builder implements CallerIdComponent.Builder {
    private RxApiClient rxApiClient;

    private ApiClient apiClient;

    private OkHttpClient okHttpClient;

    private CallerIdGlobals.Config config;

    private SharedPreferences prefs;

    private Application app;

    @Override
    public Builder bindRxApiClient(RxApiClient rxApiClient) {
      // A null argument is rejected here with NullPointerException, at bind time rather than in
      // build.
      this.rxApiClient = Preconditions.checkNotNull(rxApiClient);
      return this;
    }

    @Override
    public Builder bindApiClient(ApiClient apiClient) {
      this.apiClient = Preconditions.checkNotNull(apiClient);
      return this;
    }

    @Override
    public Builder bindOkHttpClient(OkHttpClient okHttpClient) {
      this.okHttpClient = Preconditions.checkNotNull(okHttpClient);
      return this;
    }

    @Override
    public Builder bindConfig(CallerIdGlobals.Config config) {
      this.config = Preconditions.checkNotNull(config);
      return this;
    }

    @Override
    public Builder bindPrefs(SharedPreferences prefs) {
      this.prefs = Preconditions.checkNotNull(prefs);
      return this;
    }

    @Override
    public Builder bindApp(Application app) {
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    @Override
    public CallerIdComponent build() {
      // Checked in declaration order, so the first unbound type is the one named in the
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(rxApiClient, RxApiClient.class);
      Preconditions.checkBuilderRequirement(apiClient, ApiClient.class);
      Preconditions.checkBuilderRequirement(okHttpClient, OkHttpClient.class);
      Preconditions.checkBuilderRequirement(config, CallerIdGlobals.Config.class);
      Preconditions.checkBuilderRequirement(prefs, SharedPreferences.class);
      Preconditions.checkBuilderRequirement(app, Application.class);
      // Reached only when all six are set, so the constructor's providers never see a null bound
      // instance.
      return new DaggerCallerIdComponent(rxApiClient, apiClient, okHttpClient, config, prefs, app);
    }
  }
}
