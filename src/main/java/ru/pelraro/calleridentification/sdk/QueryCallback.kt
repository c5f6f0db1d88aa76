/*
 * Receives the result of a number lookup: the caller title, no match, or an error.
 */
package ru.pelraro.calleridentification.sdk

interface QueryCallback {

	fun onCallerIdentified(callerTitle: String)

	fun onCallerNotIdentified(phoneNumber: String)

	fun onError(e: Throwable?)

}
