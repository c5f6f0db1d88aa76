/*
 * Holds an immutable API configuration: base URIs keyed by a generic authority, plus an optional
 * application key, a user id with token, and a session key with secret. Each with or without
 * method returns this same instance when nothing would change, and otherwise a copy with one group
 * of fields replaced. The constructor is private, so every config grows from EMPTY or DEFAULT
 * through these methods. userId and token are always null together, as are sessionKey and
 * sessionSecret, because every path sets or clears each pair as a whole.
 */
package ru.ok.android.api.core

import android.net.Uri
import ru.ok.android.api.util.SimpleSnapshotMap
import java.util.Locale

class ApiConfig private constructor(
    val uris: SimpleSnapshotMap<String, Uri>,
    val applicationKey: String?,
    val userId: String?,
    val authToken: String?,
    val sessionKey: String?,
    val sessionSecret: String?
) {

    /**
     * Reuses this config only if uris.with returns the very same map object (===); any other
     * result, even an equal map, yields a new config.
     */
    fun withUri(genericAuthority: String, uri: Uri): ApiConfig {
        val u = uris.with(genericAuthority, uri)
        return if (u === uris) this else ApiConfig(
            u,
            applicationKey,
            userId,
            authToken,
            sessionKey,
            sessionSecret
        )
    }

    fun withApplication(appKey: String): ApiConfig {
        return if (appKey == applicationKey) this else ApiConfig(
            uris,
            appKey,
            userId,
            authToken,
            sessionKey,
            sessionSecret
        )
    }

    /**
     * Replaces user id and token together and keeps the session; same userId with a new token
     * still gives a new config.
     */
    fun withUser(userId: String, token: String): ApiConfig {
        return if (userId == this.userId && token == authToken) this else ApiConfig(
            uris,
            applicationKey,
            userId,
            token,
            sessionKey,
            sessionSecret
        )
    }

    @Deprecated("")
    fun withLoginData(
        userId: String?,
        token: String?,
        sessionKey: String?,
        sessionSecret: String?
    ): ApiConfig {
        // Either member of a pair may be null only if its partner is too; a mismatch throws
        // IllegalArgumentException before anything is built.
        require((sessionKey == null) == (sessionSecret == null)) { "sessionKey and sessionSecret should be both null or non-null" }
        require((userId == null) == (token == null)) { "userId and token should be both null or non-null" }
        return if (userId == this.userId && token == authToken && sessionKey == this.sessionKey && sessionSecret == this.sessionSecret) this else ApiConfig(
            uris,
            applicationKey,
            userId,
            token,
            sessionKey,
            sessionSecret
        )
    }

    fun withSession(sessionKey: String, sessionSecret: String): ApiConfig {
        return if (sessionKey == this.sessionKey && sessionSecret == this.sessionSecret) this else ApiConfig(
            uris,
            applicationKey,
            userId,
            authToken,
            sessionKey,
            sessionSecret
        )
    }

    /**
     * An already empty map keeps this instance.
     */
    fun withoutUris(): ApiConfig {
        return if (uris.isEmpty()) this else ApiConfig(
            SimpleSnapshotMap.empty(),
            applicationKey,
            userId,
            authToken,
            sessionKey,
            sessionSecret
        )
    }

    fun withoutUri(genericAuthority: String): ApiConfig {
        val u = uris.without(genericAuthority)
        // Unlike withUri this compares maps by equality (==), so an equal but distinct map keeps
        // this instance.
        return if (u == uris) this else ApiConfig(
            u,
            applicationKey,
            userId,
            authToken,
            sessionKey,
            sessionSecret
        )
    }

    fun withoutApplication(): ApiConfig {
        return if (applicationKey == null) this else ApiConfig(
            uris, null,
            userId, authToken, sessionKey, sessionSecret
        )
    }

    /**
     * Checking userId alone suffices because token is null exactly when userId is; session fields
     * survive.
     */
    fun withoutUser(): ApiConfig {
        return if (userId == null) this else ApiConfig(
            uris, applicationKey,
            null, null, sessionKey, sessionSecret
        )
    }

    /**
     * Clears both pairs; testing userId and sessionKey covers their partners.
     */
    fun withoutLoginData(): ApiConfig {
        return if (userId == null && sessionKey == null) this else ApiConfig(
            uris, applicationKey,
            null, null, null, null
        )
    }

    fun withoutSession(): ApiConfig {
        return if (sessionKey == null) this else ApiConfig(
            uris, applicationKey,
            userId, authToken, null, null
        )
    }

    /**
     * Null when nothing is stored under that key.
     */
    fun getUri(genericAuthority: String): Uri? {
        return uris.get(genericAuthority)
    }

    /**
     * 31-multiplier hash over the same six fields equals compares, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result: Int = uris.hashCode()
        result = 31 * result + (if (applicationKey != null) applicationKey.hashCode() else 0)
        result = 31 * result + (if (userId != null) userId.hashCode() else 0)
        result = 31 * result + (if (authToken != null) authToken.hashCode() else 0)
        result = 31 * result + (if (sessionKey != null) sessionKey.hashCode() else 0)
        result = 31 * result + (sessionSecret?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        return if (other === this) true else other is ApiConfig
                && uris == other.uris
                && sessionSecret == other.sessionSecret
                && sessionKey == other.sessionKey
                && authToken == other.authToken
                && userId == other.userId
                && applicationKey == other.applicationKey
    }

    override fun toString(): String {
        // The session secret is shown only as its hash code
        return StringBuilder()
            .append("ApiConfig{")
            .append("uris=").append(uris).append(", ")
            .append("appKey='").append(applicationKey).append("', ")
            .append("userId='").append(userId).append("', ")
            .append("token='").append(authToken).append("', ")
            .append("sessionKey='").append(sessionKey).append("', ")
            .append("sessionSecret='").append(java.lang.String.format(Locale.US,
                "0x%08x",
                (sessionSecret?.hashCode() ?: 0))).append("'}")
            .toString()
    }

    companion object {

        private val DEFAULT_URI = Uri.parse("https://api.odnoklassniki.ru")
        @JvmField
        val EMPTY = ApiConfig(SimpleSnapshotMap.empty(), null, null, null, null, null)
        /**
         * EMPTY plus one "api" entry; it carries no application key or credentials.
         */
        @JvmField
        val DEFAULT = EMPTY.withUri("api", DEFAULT_URI)
    }
}
