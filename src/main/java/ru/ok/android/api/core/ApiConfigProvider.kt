/*
 * Exposes a current ApiConfig; wrap turns one fixed config into a provider via
 * SimpleApiConfigProvider.
 */
package ru.ok.android.api.core

import kotlin.jvm.JvmStatic

interface ApiConfigProvider {
    val apiConfig: ApiConfig

    companion object {
        @JvmStatic
        fun wrap(apiConfig: ApiConfig): ApiConfigProvider {
            return SimpleApiConfigProvider(apiConfig)
        }
    }
}
