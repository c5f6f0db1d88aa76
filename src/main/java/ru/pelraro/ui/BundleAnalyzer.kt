/*
 * Sends an activity's bundle for analysis. Construction reads the tech stat settings from the
 * current configuration, picks a log name for the activity class and locates the request arbiter.
 * Each analyzeBundle call then runs an AnalyzeBundleCommand with these values through the arbiter.
 */
package ru.pelraro.ui

import android.app.Activity
import android.os.Bundle
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.util.log.Log
import ru.pelraro.utils.Locator

class BundleAnalyzer(private val activity: Activity) {

    private val techStatConfig: Configuration.TechStatConfig
    private val logName: String
    private val requestArbiter: RequestArbiter

    init {
        val configurationRepo = Locator.from(activity).locate(ConfigurationRepository::class.java)
        val configuration = configurationRepo.configuration
        techStatConfig = configuration.techStat

        // Falls back to the full class name when Log has no name for it.
        logName = Log.getLogName(activity.javaClass.name) ?: activity.javaClass.name
        requestArbiter = Locator.locate(activity, RequestArbiter::class.java)
    }

    fun analyzeBundle(bundle: Bundle) {
        val params = AnalyzeBundleCommand.Params(logName, bundle, techStatConfig)
        AnalyzeBundleCommand(activity.applicationContext, params).execute(requestArbiter as ExecutorSelector)
    }
}
