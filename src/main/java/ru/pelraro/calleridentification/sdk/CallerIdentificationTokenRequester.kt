/*
 * Requests an auth token and reports either the token or an authorization failure through
 * ResultCallback.
 */
package ru.pelraro.calleridentification.sdk

interface CallerIdentificationTokenRequester {

	fun requestToken(callback: ResultCallback)

	interface ResultCallback {

		fun onToken(token: String)

		fun onAuthorizationError(e: Throwable?)

	}

}
