package ru.ok.android.callerid.engine.di;

import android.content.Context;

import dagger.Binds;
import dagger.multibindings.IntoSet;

import ru.ok.android.callerid.engine.lists.PhoneList;

/**
 * Every PhoneList bound into the set here is one of the lists that PhoneResolver queries and
 * updates together.
 */
@dagger.Module
public abstract class CallerIdBindings {
    @Binds
    abstract Context bindContext();

    @Binds
    @IntoSet
    abstract PhoneList bindBlacklist();

    @Binds
    @IntoSet
    abstract PhoneList bindWhitelist();

    @Binds
    @IntoSet
    abstract PhoneList bindCategorizedList();

    @Binds
    @IntoSet
    abstract PhoneList bindUpdatableList();
}
