/*
 * Runs CallerInfo's @Inject method on an existing instance, handing it a database taken from the
 * provider. Through resolveCategory, each injection does one category lookup on the calling
 * thread, so the category name is only set once injectMembers has run.
 */
package ru.ok.android.callerid.engine.callerinfo;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.ok.android.callerid.engine.db.CallerIdDatabase;

public final class CallerInfo_MembersInjector implements MembersInjector<CallerInfo> {
  private final Provider<CallerIdDatabase> databaseProvider;

  public CallerInfo_MembersInjector(Provider<CallerIdDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<CallerInfo> create(Provider<CallerIdDatabase> databaseProvider) {
    return new CallerInfo_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(CallerInfo instance) {
    // The provider is asked again on every injection; with a memoizing provider each CallerInfo
    // gets the same database.
    injectResolveCategory(instance, databaseProvider.get());
  }

  public static void injectResolveCategory(CallerInfo instance, CallerIdDatabase database) {
    instance.resolveCategory(database);
  }
}
