package ru.pelraro.calleridentification.sdk

interface QueryRequest {

    /**
     * Cancels the lookup.
     */
    fun cancel()
}
