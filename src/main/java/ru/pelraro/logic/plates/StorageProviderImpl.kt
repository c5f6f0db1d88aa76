package ru.pelraro.logic.plates

import android.content.Context
import ru.pelraro.config.HelpersStorage

/**
 * Gives the plates' stores; the helpers' state lives in the app's "helpers" preferences.
 */
class StorageProviderImpl private constructor(context: Context) {

    val helpersStorage = HelpersStorage(context.getSharedPreferences("helpers", Context.MODE_PRIVATE))

    companion object {
        @JvmStatic
        fun from(context: Context) = StorageProviderImpl(context.applicationContext)
    }
}
