package ru.pelraro.config

import android.content.Context
import java.io.File
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTOConfigurationMapper
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.mailapp.DTOConfiguration
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.util.DirectoryRepository
import ru.pelraro.util.log.Log

/**
 * Keeps the configuration of each source (saved on disk between runs) and serves their merge,
 * later sources over earlier ones. A loaded source replaces the saved one.
 */
class ConfigurationRepositoryImpl(private val context: Context) : ConfigurationRepository {

    private val directory = DirectoryRepository.getInstance(context)
    private val sources = LinkedHashMap<ConfigurationType, DTORawConfiguration>()

    @Volatile
    override var configuration: Configuration
        private set

    init {
        ConfigurationType.values().forEach { type ->
            val file = file(type)
            if (file.exists()) {
                try {
                    sources[type] = DTORawConfiguration(file.readText())
                } catch (e: Exception) {
                    log.e("Saved $type configuration is unreadable", e)
                }
            }
        }
        configuration = build()
    }

    fun file(type: ConfigurationType) = File(directory.getFilePath(type.fileName))

    /** The saved configuration of [type], or null. */
    fun getRawConfiguration(type: ConfigurationType): DTORawConfiguration? = synchronized(sources) { sources[type] }

    /**
     * Takes the configurations of one load in, saves the server ones and maps the merge. A merge
     * that can't be mapped leaves the previous configuration in place.
     */
    fun onConfigurationLoaded(result: LoadConfigurationResult) {
        synchronized(sources) {
            val previous = LinkedHashMap(sources)
            result.configurations.forEach { (type, raw) ->
                sources[type] = raw
            }
            try {
                configuration = build()
            } catch (e: RuntimeException) {
                log.e("Loaded configuration can't be mapped", e)
                sources.clear()
                sources.putAll(previous)
                return
            }
            result.configurations.forEach { (type, raw) ->
                if (type != ConfigurationType.SETTINGS) {
                    file(type).writeText(raw.json.toString())
                }
            }
        }
    }

    /**
     * Loads the sources whose saved configuration is outdated, then SETTINGS from disk. The
     * future's result is the LoadConfigurationResult, or null when nothing loaded.
     */
    fun loadActualConfiguration(selector: ExecutorSelector): ObservableFuture<Any?> {
        val omicron = getRawConfiguration(ConfigurationType.OMICRON)?.let { DTOConfiguration(it.json) }
        val checkers = listOf(ConfigurationType.OMICRON, ConfigurationType.RB)
            .associateWith { ConfigurationOutdatingChecker(file(it), MAX_AGE_MILLIS) }
        val params = LoadConfigurationCommandGroup.Params(checkers, omicron?.segments?.keys?.toList() ?: emptyList(),
            "", omicron?.configV, null, omicron?.segment)
        return LoadConfigurationCommandGroup(context, params).execute(selector)
    }

    private fun build(): Configuration {
        val merged = ConfigurationType.values().mapNotNull { sources[it] }
            .fold(DTORawConfiguration("{}")) { acc, raw -> acc.mergedWith(raw) }
        return DTOConfigurationMapper().map(DTOConfiguration(merged.json))
    }

    companion object {
        private val log = Log.getLog(ConfigurationRepositoryImpl::class.java)
        const val MAX_AGE_MILLIS = 60 * 60 * 1000L

        @JvmStatic
        fun from(context: Context): ConfigurationRepositoryImpl = ConfigurationRepository.from(context) as ConfigurationRepositoryImpl

        @JvmStatic
        fun getInstance(context: Context): ConfigurationRepositoryImpl = from(context)
    }
}
