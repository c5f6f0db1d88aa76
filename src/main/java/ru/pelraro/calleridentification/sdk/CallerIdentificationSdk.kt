/*
 * Abstracts the caller lookup service: authorization, database update and cancellable number
 * queries.
 */
package ru.pelraro.calleridentification.sdk

interface CallerIdentificationSdk {

	fun authorize(): Boolean

	fun updateDatabase(onError: (Throwable) -> Unit)

	fun query(phoneNumber: String, callback: QueryCallback): QueryRequest

}
