package ru.ok.android.api.core

/** What a request needs to be signed with. */
object ApiScope {
    /** Nothing: no application key, no session. */
    const val NONE = 0

    /** The application key only (e.g. the session login). */
    const val APPLICATION = 1

    /** The application key and a session, with a signature. */
    const val SESSION = 2

    @JvmStatic
    fun scopeToString(scope: Int): String = when (scope) {
        NONE -> "NONE"
        APPLICATION -> "APPLICATION"
        SESSION -> "SESSION"
        else -> "UNKNOWN($scope)"
    }
}
