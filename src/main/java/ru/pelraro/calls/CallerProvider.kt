/*
 * Interface declaring no members, implemented by CallerProviderImpl in this package.
 */
package ru.pelraro.calls

interface CallerProvider {
}
