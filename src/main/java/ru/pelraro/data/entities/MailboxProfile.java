package ru.pelraro.data.entities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.logic.navigation.CookieSanitizeManagerImpl;

/**
 * An account of the app as the mail code sees it: the login (an account of type com.my.mail in
 * Android's AccountManager), how it reaches its mail, and its theme.
 */
public class MailboxProfile {
    public static final String ACCOUNT_TYPE = "com.my.mail";
    public static final String AUTH_TOKEN_TYPE = "access_token";
    /** The account's user data key of its theme's name. */
    public static final String KEY_THEME = "theme";
    /** The account's user data key of its transport type's name, as its sign-in answered it. */
    public static final String KEY_TRANSPORT = "transport";

    public enum TransportType {
        HTTP, IMAP
    }

    private final String login;
    private TransportType transportType;
    private String theme;

    public MailboxProfile(String login) {
        this(login, TransportType.HTTP);
    }

    public MailboxProfile(String login, TransportType transportType) {
        this.login = login;
        this.transportType = transportType;
    }

    /**
     * Drops from the list the profiles whose account holds no auth token.
     */
    public static void filterUnauthorized(Context context, List<MailboxProfile> profiles) {
        AccountManager manager = AccountManager.get(context);
        Iterator<MailboxProfile> it = profiles.iterator();
        while (it.hasNext()) {
            Account account = new Account(it.next().getLogin(), ACCOUNT_TYPE);
            if (manager.peekAuthToken(account, AUTH_TOKEN_TYPE) == null) {
                it.remove();
            }
        }
    }

    public String getLogin() {
        return login;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(TransportType transportType) {
        this.transportType = transportType;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Account getAccount() {
        return new Account(login, ACCOUNT_TYPE);
    }

    /**
     * Whether the account is still on the device and holds its access token.
     */
    public boolean isValid(Authenticator authenticator) {
        return authenticator.hasAccount(getAccount()) && authenticator.peekToken(getAccount(), AUTH_TOKEN_TYPE) != null;
    }

    /**
     * Makes this account's web session the one that the app's web views use.
     */
    public void setActiveSessionGlobally(Context context) {
        new CookieSanitizeManagerImpl(context).applyAccountCookie(login);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MailboxProfile && login.equals(((MailboxProfile) o).login);
    }

    @Override
    public int hashCode() {
        return login.hashCode();
    }

    @Override
    public String toString() {
        return login;
    }
}
