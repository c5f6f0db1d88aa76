package ru.pelraro.config

import android.content.Context
import ru.pelraro.utils.Locator

/**
 * Serves the app configuration: the one last loaded (or saved on disk), mapped for the readers.
 */
interface ConfigurationRepository {

    val configuration: Configuration

    companion object {
        @JvmStatic
        fun from(context: Context?): ConfigurationRepository = Locator.locate(context, ConfigurationRepository::class.java)
    }
}
