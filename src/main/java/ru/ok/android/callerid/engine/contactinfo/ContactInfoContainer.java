package ru.ok.android.callerid.engine.contactinfo;

import android.app.Application;

import javax.inject.Inject;

import ru.ok.android.callerid.engine.CallerIdGlobals;
import ru.ok.android.callerid.engine.CallerIdUtil;

/** Holds what a lookup of the device's contacts needs: the config, the formatter and the app. */
public class ContactInfoContainer {
    final CallerIdGlobals.Config config;
    final CallerIdUtil callerIdUtil;
    final Application app;

    @Inject
    public ContactInfoContainer(CallerIdGlobals.Config config, CallerIdUtil callerIdUtil, Application app) {
        this.config = config;
        this.callerIdUtil = callerIdUtil;
        this.app = app;
    }
}
