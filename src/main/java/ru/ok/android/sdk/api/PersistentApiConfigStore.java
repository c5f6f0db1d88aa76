/*
 * Persists the API session (user id with token, session key with secret, anonymous token and base
 * URL) as an indented JSON file and serves it as an ApiConfig. The file is read lazily the first
 * time session data, the URI or the config is asked for. The built ApiConfig is cached until
 * setApiConfig clears it. setApiConfig merges the new config into the session data, checks that
 * the user id and token are both set or both missing, and rewrites the file. The stream helpers at
 * the bottom read the file into memory and close both streams when they finish.
 */
package ru.ok.android.sdk.api;

import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

import ru.ok.android.api.core.ApiConfig;
import ru.ok.android.api.core.ApiConfigProvider;
import ru.ok.android.commons.io.Closeables;
import ru.ok.android.utils.Logger;

public class PersistentApiConfigStore implements ApiConfigProvider {

    private final File file;
    private final String apiEndpoint, appKey;

    /**
     * Cached result of getApiConfig; null means it must be rebuilt from sessionData.
     */
    private volatile ApiConfig apiConfig;
    /**
     * Set from the file's baseUrl or through setBaseUri; when null, apiEndpoint is used.
     */
    private volatile Uri baseUri;
    /**
     * In-memory copy of the file contents; null until the file has been read.
     */
    private volatile SessionData sessionData;

    private static final String FIELD_BASE_URL = "baseUrl";
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_SESSION_KEY = "sessionKey";
    private static final String FIELD_AUTHENTICATION_TOKEN = "authenticationToken";
    private static final String FIELD_SECRET_SESSION_KEY = "secretSessionKey";
    private static final String FIELD_ANONYM_TOKEN = "anonymToken";

    public PersistentApiConfigStore(final File file, final String apiEndpoint, final String appKey) {
        this.file = file;
        this.apiEndpoint = apiEndpoint;
        this.appKey = appKey;
    }

    /**
     * Fast path without locking: once built, the cached config is returned until setApiConfig
     * clears it.
     */
    @Override public ApiConfig getApiConfig() {
        if (apiConfig != null) {
            return apiConfig;
        }

        synchronized (this) {
            if (sessionData == null) {
                load();
            }

            ApiConfig apiConfig = ApiConfig.EMPTY.withApplication(appKey);
            if (sessionData != null) {
                // User credentials are added only as a pair, which matches the rule enforced by
                // checkSessionData.
                if (sessionData.userId != null && sessionData.token != null) {
                    apiConfig = apiConfig.withUser(sessionData.userId, sessionData.token);
                }
                if (sessionData.sessionKey != null && sessionData.sessionSecret != null) {
                    apiConfig = apiConfig.withSession(sessionData.sessionKey, sessionData.sessionSecret);
                }
            }
            // getApiUri would load the file again only if sessionData were null, which load has
            // already ruled out here.
            apiConfig = apiConfig.withUri("api", getApiUri());
            this.apiConfig = apiConfig;
            return apiConfig;
        }
    }

    public void setBaseUri(final Uri baseUri) {
      this.baseUri = baseUri;
    }

    /**
     * Clears the cached config first so the next getApiConfig rebuilds it from the merged session
     * data.
     */
    public synchronized void setApiConfig(final ApiConfig apiConfig) {
        this.apiConfig = null;
        if (sessionData == null) {
            readFromFile(file);
        }
        // The anonymous token is kept from the existing data, because the builder's setApiConfig
        // does not touch it.
        this.sessionData = new SessionDataBuilder(sessionData).setApiConfig(apiConfig).createSessionData();
        try {
            // A user id without a token, or a token without a user id, fails here and is rethrown
            // unchecked before anything is saved.
            checkSessionData(sessionData);
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
        save(sessionData, this.baseUri);

    }

    /**
     * Changes only the in-memory data; the file picks up the new token on the next setApiConfig
     * save.
     */
    public synchronized void setAnonymToken(String anonymToken) {
        if (sessionData == null) {
            readFromFile(file);
        }
        this.sessionData =  new SessionDataBuilder(sessionData).setAnonymToken(anonymToken).createSessionData();
    }

    public Uri getApiUri() {
        if (sessionData == null) {
            load();
        }

        Uri baseUri = this.baseUri;
        if (baseUri != null) {
            return baseUri;
        }

        return Uri.parse(apiEndpoint);
    }

    private static void checkSessionData(final SessionData sessionData) {
        if (sessionData.userId != null && sessionData.token == null) {
            throw new IllegalStateException("userId != null && token == null");
        }
        if (sessionData.token != null && sessionData.userId == null) {
            throw new IllegalStateException("token != null && userId == null");
        }
    }

    /**
     * After readFromFile, sessionData is never null, so the check always has data to inspect.
     */
    private void load() {
        readFromFile(file);
        checkSessionData(sessionData);
    }

    private void save(final SessionData sessionData, final Uri baseUri) {
        saveToFile(sessionData, baseUri == null? null: baseUri.toString(), file);
    }

    /**
     * A missing file or one that cannot be parsed leaves the session at its defaults, which hold
     * only the app key. An unreadable file is also deleted, so the next read starts fresh.
     */
    private synchronized void readFromFile(final File file) {
        SessionData sessionData = null;
        if (!file.exists()) {
            Logger.w("File %s doesn't exist", file);
        } else {
            Logger.d("Reading from file %s...", file);

            try {
                final InputStream in = new FileInputStream(file);
                final byte[] content = toByteArray(in);
                final JSONObject json = new JSONObject(new String(content, UTF_8));
                // optString with a null fallback yields null for missing keys, so fields that were
                // absent when saved come back as null.
                final String baseUrl = json.optString(FIELD_BASE_URL, null);
                final String userId = json.optString(FIELD_USER_ID, null);
                final String sessionKey = json.optString(FIELD_SESSION_KEY, null);
                final String token = json.optString(FIELD_AUTHENTICATION_TOKEN, null);
                final String secretSessionKey = json.optString(FIELD_SECRET_SESSION_KEY, null);
                final String anonymToken = json.optString(FIELD_ANONYM_TOKEN, null);
                // The token is dropped when the user id is missing, so a file holding only a token
                // still passes checkSessionData. The app key always comes from the constructor,
                // not from the file.
                sessionData = new SessionDataBuilder(appKey, userId, userId == null ? null : token,
                        sessionKey, secretSessionKey, anonymToken).createSessionData();

                if (baseUrl != null) {
                    this.baseUri = Uri.parse(baseUrl);
                }
                Logger.d("Read from file: %s", sessionData);
            } catch (Exception e) {
                Logger.e(e, "Error reading session file %s", file);
                delete(file);
            }
        }

        if (sessionData == null) {
            sessionData = createDefaultSessionData();
        }

        this.sessionData = sessionData;
    }

    public SessionData createDefaultSessionData() {
        return new SessionDataBuilder(appKey, null, null, null, null, null).createSessionData();
    }

    /**
     * Failure to delete is only logged; the default session data is still installed.
     */
    private void delete(final File file) {
        try {
            file.delete();
        } catch (Exception e) {
            Logger.e(e, "Failed to delete file: " + file);
        }
    }

    private synchronized boolean saveToFile(final SessionData sessionData, final String baseUrl, final File file) {
        OutputStream out = null;
        try {
            Logger.d("Saving service state to file: %s", file);
            out = new BufferedOutputStream(new FileOutputStream(file));

            final JSONObject json = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so null fields are
            // simply left out of the file.
            json.put(FIELD_BASE_URL, baseUrl);
            json.put(FIELD_USER_ID, sessionData.getUserId());
            json.put(FIELD_SESSION_KEY, sessionData.getSessionKey());
            json.put(FIELD_AUTHENTICATION_TOKEN, sessionData.getToken());
            json.put(FIELD_SECRET_SESSION_KEY, sessionData.getSessionSecret());
            json.put(FIELD_ANONYM_TOKEN, sessionData.getAnonymToken());

            // toString(2) writes indented JSON, encoded in UTF-8 to match the charset used when
            // reading.
            out.write(json.toString(2).getBytes(UTF_8));
            // Closing explicitly lets a flush error reach the catch; nulling out afterwards stops
            // the finally block from closing the stream again.
            out.close();
            out = null;
            Logger.d("Saved service state: %s", sessionData);
            return true;
        } catch (Exception e) {
            Logger.e(e, "Error writing to file: %s", file);
            return false;
        } finally {
            Closeables.closeSilently(out);
        }
    }

    /**
     * Immutable snapshot of the persisted fields; updates produce a new instance through
     * SessionDataBuilder.
     */
    public static class SessionData {
        private final String appKey, userId, token, sessionKey, sessionSecret, anonymToken;

        public SessionData(String appKey, String userId, String token, String sessionKey, String sessionSecret, String anonymToken) {
            this.appKey = appKey;
            this.userId = userId;
            this.token = token;
            this.sessionKey = sessionKey;
            this.sessionSecret = sessionSecret;
            this.anonymToken = anonymToken;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public String getSessionSecret() {
            return sessionSecret;
        }

        public String getAnonymToken() {
            return anonymToken;
        }

        // Credentials are hidden so that logging this object does not leak them
        private static String mask(String value) {
            return value == null ? null : "***";
        }

        @Override
        public String toString() {
            return "SessionData{" +
                    "appKey='" + appKey + '\'' +
                    ", userId='" + userId + '\'' +
                    ", token='" + mask(token) + '\'' +
                    ", sessionKey='" + mask(sessionKey) + '\'' +
                    ", sessionSecret='" + mask(sessionSecret) + '\'' +
                    ", anonymToken='" + mask(anonymToken) + '\'' +
                    '}';
        }
    }

    public SessionData getSessionData() {
        if (this.sessionData == null) {
            load();
        }
        return sessionData;
    }

    /**
     * Returns 0 when there is no user id; a user id that is not numeric makes parseLong throw
     * NumberFormatException.
     */
    public long getUserId() {
        SessionData data = getSessionData();
        return (data != null && data.getUserId() != null) ? Long.parseLong(data.getUserId()) : 0L;
    }

    public String getAnonymToken() {
        if (this.sessionData == null) {
            load();
        }
        return sessionData.anonymToken;
    }

    static final public Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * copyStreams closes the input stream as well, so callers must not reuse it afterwards.
     */
    public static byte[] toByteArray(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStreams(out, in);
        return out.toByteArray();
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. When asked to, it checks the thread's
     * interrupt flag before each read and each write. Both streams are closed even on failure.
     */
    public static void copyStreams(OutputStream to, InputStream from, boolean checkInterruption) throws IOException, InterruptedException {
        try {
            byte[] buffer = new byte[8192];
            int len;

            while (true) {
                if (checkInterruption) {
                    throwIfInterrupted();
                }

                len = from.read(buffer);
                if (len < 0) {
                    break;
                }

                if (checkInterruption) {
                    throwIfInterrupted();
                }

                to.write(buffer, 0, len);
            }

            // The explicit close surfaces a failure to close the output stream, whereas
            // closeSilently in the finally block only serves as the fallback.
            to.close();
        } finally {
            Closeables.closeSilently(from);
            Closeables.closeSilently(to);
        }
    }

    /**
     * With interruption checks off, InterruptedException cannot be thrown, so the catch only
     * satisfies the compiler's checked-exception rules.
     */
    public static void copyStreams(final OutputStream to, final InputStream from) throws IOException {
        try {
            copyStreams(to, from, false);
        } catch (InterruptedException e) { /*never happens*/ }
    }

    public static void throwIfInterrupted() throws InterruptedException {
        // Thread.interrupted also clears the flag, so the interrupt is reported once, through the
        // exception.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

}
