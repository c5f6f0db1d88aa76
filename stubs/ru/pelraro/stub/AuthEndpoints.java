/*
 * Stand-in for the mail API's sign-in endpoints, added to a MailApiServer: accounts (login, access token, sign-in
 * type, push support) and QR web-login tokens kept in memory, as a test declares them.
 * GET /api/v1/user/auth/info?login= answers the account's push sign-in info (401 unless the token is that account's);
 * GET /api/v1/qr/info?t= answers the QR token's suggested login and page (404 for an unknown or expired token);
 * POST /api/v1/qr/auth (form t) confirms the web login as the token's account (401 / 404 as above) and remembers it.
 * GET /api/v1/user/signup/check?login= tells whether a new mailbox's name is taken by an account or a sign-up;
 * POST /api/v1/user/signup (form login, password, first_name, last_name, send_me_ads) keeps the sign-up (409 for a
 * taken name) and answers whether its phone is verified through libverify (as the test sets);
 * POST /api/v1/user/signup/confirm (form login, password, phone) confirms a kept sign-up (404 for an unknown sign-up or
 * another password, 400 without the phone that libverify verifies) as the account NAME@my.com with a new access token,
 * and answers its login and token.
 * POST /api/v1/user/auth/signin (form login, password) signs in an account that a test gave a password: it answers the
 * login, access token, names and transport ("HTTP" or "IMAP"); another password or login is refused with 401.
 */
package ru.pelraro.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthEndpoints {

    /** The domain of the mailboxes that sign-ups create. */
    private static final String DOMAIN = "my.com";

    private static final class Account {
        final String login;
        final String authType;
        final boolean pushSupported;
        final boolean pinVerified;
        volatile String[] signIn;

        Account(String login, String authType, boolean pushSupported, boolean pinVerified) {
            this.login = login;
            this.authType = authType;
            this.pushSupported = pushSupported;
            this.pinVerified = pinVerified;
        }
    }

    private static final class Qr {
        final String login;
        final String page;
        volatile boolean expired;
        volatile String confirmedBy;

        Qr(String login, String page) {
            this.login = login;
            this.page = page;
        }
    }

    private final MailApiServer server;
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final Map<String, Qr> qrs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> signUps = new ConcurrentHashMap<>();
    private volatile boolean libverify;

    private AuthEndpoints(MailApiServer server) {
        this.server = server;
    }

    public static AuthEndpoints serve(MailApiServer server) {
        AuthEndpoints e = new AuthEndpoints(server);
        server.handle("GET", "/api/v1/user/auth/info", e::authInfo);
        server.handle("GET", "/api/v1/qr/info", e::qrInfo);
        server.handle("POST", "/api/v1/qr/auth", e::qrAuth);
        server.handle("GET", "/api/v1/user/signup/check", request -> new MailApiServer.Reply(200,
                new JSONObject().put("exists", e.taken(request.query.get("login"))).toString()));
        server.handle("POST", "/api/v1/user/signup", e::signUp);
        server.handle("POST", "/api/v1/user/signup/confirm", e::confirmSignUp);
        server.handle("POST", "/api/v1/user/auth/signin", e::signIn);
        return e;
    }

    /** An account that signs in with the given type ("password" or "sms"). */
    public void addAccount(String login, String token, String authType, boolean pushSupported, boolean pinVerified) {
        accountsByToken.put(token, new Account(login, authType, pushSupported, pinVerified));
        server.addAccessToken(token);
    }

    /** Lets a declared account sign in with its password; the answer names its owner and its transport. */
    public void setPassword(String login, String password, String firstName, String lastName, String transport) {
        for (Account account : accountsByToken.values()) {
            if (account.login.equals(login)) {
                account.signIn = new String[] {password, firstName, lastName, transport};
            }
        }
    }

    /** A QR web-login token, as a web page shows it. */
    public void addQr(String token, String login, String page) {
        qrs.put(token, new Qr(login, page));
    }

    public void expireQr(String token) {
        qrs.get(token).expired = true;
    }

    /** The login that confirmed the token's web login, or null. */
    public String confirmedBy(String token) {
        return qrs.get(token).confirmedBy;
    }

    /** Whether sign-ups verify the phone through libverify. */
    public void setLibverify(boolean libverify) {
        this.libverify = libverify;
    }

    /** The form of the sign-up waiting for its confirmation under this name, or null. */
    public Map<String, String> signUp(String name) {
        return signUps.get(name.toLowerCase());
    }

    private boolean taken(String name) {
        if (name == null || signUps.containsKey(name.toLowerCase())) {
            return true;
        }
        for (Account account : accountsByToken.values()) {
            if (account.login.split("@")[0].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private MailApiServer.Reply signUp(MailApiServer.Request request) throws Exception {
        String name = request.form.get("login");
        if (taken(name)) {
            return new MailApiServer.Reply(409, "{\"error\":\"exists\"}");
        }
        Map<String, String> form = new HashMap<>(request.form);
        form.put("need_use_lib_verify", String.valueOf(libverify));
        signUps.put(name.toLowerCase(), form);
        return new MailApiServer.Reply(200, new JSONObject().put("need_use_lib_verify", libverify).toString());
    }

    private MailApiServer.Reply confirmSignUp(MailApiServer.Request request) throws Exception {
        String name = request.form.get("login");
        Map<String, String> form = name == null ? null : signUps.get(name.toLowerCase());
        if (form == null || !form.get("password").equals(request.form.get("password"))) {
            return new MailApiServer.Reply(404, "{\"error\":\"no sign-up\"}");
        }
        String phone = request.form.get("phone");
        if (Boolean.parseBoolean(form.get("need_use_lib_verify")) && (phone == null || phone.isEmpty())) {
            return new MailApiServer.Reply(400, "{\"error\":\"phone\"}");
        }
        String login = form.get("login") + "@" + DOMAIN;
        String token = UUID.randomUUID().toString();
        addAccount(login, token, "password", false, false);
        signUps.remove(name.toLowerCase());
        return new MailApiServer.Reply(200, new JSONObject().put("login", login).put("access_token", token).toString());
    }

    private MailApiServer.Reply signIn(MailApiServer.Request request) throws Exception {
        for (Map.Entry<String, Account> e : accountsByToken.entrySet()) {
            String[] signIn = e.getValue().signIn;
            if (e.getValue().login.equalsIgnoreCase(request.form.get("login")) && signIn != null
                    && signIn[0].equals(request.form.get("password"))) {
                return new MailApiServer.Reply(200, new JSONObject().put("login", e.getValue().login)
                        .put("access_token", e.getKey()).put("first_name", signIn[1]).put("last_name", signIn[2])
                        .put("transport", signIn[3]).toString());
            }
        }
        return MailApiServer.unauthorized("wrong login or password");
    }

    private Account caller(MailApiServer.Request request) {
        String auth = request.header("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null : accountsByToken.get(auth.substring(7));
    }

    private MailApiServer.Reply authInfo(MailApiServer.Request request) throws Exception {
        Account account = caller(request);
        if (account == null || !account.login.equals(request.query.get("login"))) {
            return MailApiServer.unauthorized("token is not valid");
        }
        return new MailApiServer.Reply(200, new JSONObject()
                .put("server_supported", account.pushSupported)
                .put("pin_verified", account.pinVerified)
                .put("auth_type", account.authType).toString());
    }

    private Qr liveQr(String token) {
        Qr qr = token == null ? null : qrs.get(token);
        return qr == null || qr.expired ? null : qr;
    }

    private MailApiServer.Reply qrInfo(MailApiServer.Request request) throws Exception {
        Qr qr = liveQr(request.query.get("t"));
        if (qr == null) {
            return new MailApiServer.Reply(404, "{\"error\":\"expired\"}");
        }
        return new MailApiServer.Reply(200, new JSONObject().put("login", qr.login).put("page", qr.page).toString());
    }

    private MailApiServer.Reply qrAuth(MailApiServer.Request request) throws Exception {
        Account account = caller(request);
        if (account == null) {
            return MailApiServer.unauthorized("token is not valid");
        }
        Qr qr = liveQr(request.form.get("t"));
        if (qr == null) {
            return new MailApiServer.Reply(404, "{\"error\":\"expired\"}");
        }
        qr.confirmedBy = account.login;
        return new MailApiServer.Reply(200, "{}");
    }
}
