/*
 * Internal CallerProvider implementation holding one private mutable prefix string, initially
 * "600".
 */
package ru.pelraro.calls

internal class CallerProviderImpl: CallerProvider {
    private var callerPrefix = "600"
}
