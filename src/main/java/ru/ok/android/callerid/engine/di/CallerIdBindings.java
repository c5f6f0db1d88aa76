/*
 * Dagger module that supplies the Application wherever a Context is injected and adds each
 * @IntoSet phone list to the Set<PhoneList> that PhoneResolver receives, so adding or removing a
 * binding here changes which lists every lookup and update goes through.
 */
package ru.ok.android.callerid.engine.di;

import android.app.Application;
import android.content.Context;

import dagger.Binds;
import dagger.multibindings.IntoSet;

import ru.ok.android.callerid.engine.lists.PhoneList;
import ru.ok.android.callerid.engine.lists.categorized.CategorizedPhoneList;
import ru.ok.android.callerid.engine.lists.categorized.PhoneBlacklist;
import ru.ok.android.callerid.engine.lists.categorized.PhoneWhitelist;

@dagger.Module
public abstract class CallerIdBindings {
    @Binds
    abstract Context bindContext(Application app);

    @Binds
    @IntoSet
    abstract PhoneList bindBlacklist(PhoneBlacklist blacklist);

    @Binds
    @IntoSet
    abstract PhoneList bindWhitelist(PhoneWhitelist whitelist);

    @Binds
    @IntoSet
    abstract PhoneList bindCategorizedList(CategorizedPhoneList categorizedList);

    @Binds
    @IntoSet
    abstract PhoneList bindUpdatableList();
}
