/*
 * Names the features that depend on the account and says whether each is on for a given profile.
 * Each constant fixes a name and an appWide flag when it is built, and toString returns that name.
 * isEnabled answers from the flag first and then, only for features that are not app-wide, from
 * the profile's transport type.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * A feature that depends on the account: those reached through the mail API need an account that
 * uses it (not an IMAP one); app-wide ones are on for every account, and with no account too.
 */
public class MailFeature<P> {
    /**
     * Constants built with false need a profile that is not IMAP; for example, CALLS is off when
     * the profile is null.
     */
    public static final MailFeature<Context> CALLS = new MailFeature<>("CALLS", false);
    public static final MailFeature<Context> CALLS_ACCOUNT_MENU = new MailFeature<>("CALLS_ACCOUNT_MENU", false);
    public static final MailFeature<Context> MANAGE_SUBSCRIPTIONS = new MailFeature<>("MANAGE_SUBSCRIPTIONS", false);
    public static final MailFeature<Context> ONLINE_BONUS = new MailFeature<>("ONLINE_BONUS", false);
    public static final MailFeature<Context> CALENDAR = new MailFeature<>("CALENDAR", false);
    public static final MailFeature<Context> SECURITY_SETTING = new MailFeature<>("SECURITY_SETTING", false);
    public static final MailFeature<Context> PAYMENTS_CENTER = new MailFeature<>("PAYMENTS_CENTER", false);
    public static final MailFeature<Context> PAYMENTS_SECTION = new MailFeature<>("PAYMENTS_SECTION", false);
    public static final MailFeature<Context> CLOUD_SECTION = new MailFeature<>("CLOUD_SECTION", false);
    public static final MailFeature<Context> FINES = new MailFeature<>("FINES", false);
    public static final MailFeature<Context> TODO_CENTER = new MailFeature<>("TODO_CENTER", false);
    public static final MailFeature<Context> COVID = new MailFeature<>("COVID", false);
    public static final MailFeature<Context> TAXI = new MailFeature<>("TAXI", false);
    public static final MailFeature<Context> MARUSIA = new MailFeature<>("MARUSIA", false);
    public static final MailFeature<Context> RESTORE_BY_CODE = new MailFeature<>("RESTORE_BY_CODE", false);
    public static final MailFeature<Context> RECOVERY = new MailFeature<>("RECOVERY", false);
    public static final MailFeature<Context> ADD_PHONE = new MailFeature<>("ADD_PHONE", false);
    public static final MailFeature<Context> GARAGE = new MailFeature<>("GARAGE", false);
    public static final MailFeature<Context> OAUTH = new MailFeature<>("OAUTH", false);
    public static final MailFeature<Context> AUTH_TYPE_CHANGE = new MailFeature<>("AUTH_TYPE_CHANGE", false);
    public static final MailFeature<Context> FORCE_SEARCH_ON_SERVER_TAG = new MailFeature<>("FORCE_SEARCH_ON_SERVER_TAG", false);
    /**
     * Constants built with true are on for any profile, null included.
     */
    public static final MailFeature<Context> ADDRESS_BOOK = new MailFeature<>("ADDRESS_BOOK", true);
    public static final MailFeature<Context> THEME_PICKER = new MailFeature<>("THEME_PICKER", true);
    public static final MailFeature<Context> PRIVACY_SETTINGS = new MailFeature<>("PRIVACY_SETTINGS", true);
    public static final MailFeature<Context> CALLER_IDENTIFICATION = new MailFeature<>("CALLER_IDENTIFICATION", true);
    public static final MailFeature<Context> SANITIZE_COOKIES = new MailFeature<>("SANITIZE_COOKIES", true);

    private final String name;
    private final boolean appWide;

    /**
     * Protected, so beside these constants only subclasses and classes of this package can make
     * new features.
     */
    protected MailFeature(String name, boolean appWide) {
        this.name = name;
        this.appWide = appWide;
    }

    @SafeVarargs
    public final boolean isEnabled(MailboxProfile profile, P... args) {
        // An app-wide feature returns true here before the profile is looked at, so ADDRESS_BOOK
        // gives true even with a null profile.
        if (appWide) {
            return true;
        }
        // A null profile gives false before getTransportType is called. For example, CALLS with an
        // IMAP profile gives false, and with a profile that has any other transport it gives true.
        return profile != null && profile.getTransportType() != MailboxProfile.TransportType.IMAP;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same text as getName, so logs and string joins show the feature's name.
     */
    @Override
    public String toString() {
        return name;
    }
}
