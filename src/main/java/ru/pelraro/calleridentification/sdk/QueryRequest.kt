package ru.pelraro.calleridentification.sdk

interface QueryRequest {

    /**
     * Takes no input and returns nothing, so any outcome has to reach callers some other way.
     */
    fun execute()
}
