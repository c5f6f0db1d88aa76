/*
 * Supplies the same ApiConfig that was given at construction on every read.
 */
package ru.ok.android.api.core

class SimpleApiConfigProvider(override val apiConfig: ApiConfig) : ApiConfigProvider
