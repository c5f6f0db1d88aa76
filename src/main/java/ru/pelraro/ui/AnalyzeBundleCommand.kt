/*
 * Measures a saved-state Bundle by writing it into a Parcel, first whole and then as one
 * single-key Bundle per key, and returns the byte counts as Statistics. When the config disables
 * the stat, nothing is measured and the result is null. A warning log and a tracker event follow
 * only when the total reaches the configured limit.
 */
package ru.pelraro.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import androidx.core.os.bundleOf
import com.my.tracker.MyTracker
import ru.pelraro.config.Configuration
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.util.log.Log

/**
 * Measures a screen's saved state: the parcelled size of the whole Bundle and of each key. A Bundle
 * at or above the tech-stat limit is reported with its screen and its largest key.
 */
class AnalyzeBundleCommand(context: Context, params: Params) :
        Command<AnalyzeBundleCommand.Params, AnalyzeBundleCommand.Statistics>(params) {

    class Params(val logName: String, val bundle: Bundle, val config: Configuration.TechStatConfig)

    class Statistics(val totalSize: Int, val keySizes: Map<String, Int>)

    override fun onExecute(selector: ExecutorSelector): Statistics? {
        if (!params.config.isBundleStatEnabled) {
            return null
        }
        /**
         * Each key is wrapped alone in a new Bundle, so each key's size also counts that Bundle's
         * own framing.
         */
        val keySizes = params.bundle.keySet().associateWith { key ->
            sizeOf(bundleOf(key to params.bundle.get(key)))
        }
        val statistics = Statistics(sizeOf(params.bundle), keySizes)
        if (statistics.totalSize >= params.config.bundleSizeLimit) {
            // With an empty Bundle there is no largest key, so the event carries an empty key name
            // and a size of 0.
            val largest = keySizes.maxByOrNull { it.value }
            LOG.w("Saved state of ${params.logName} takes ${statistics.totalSize} bytes")
            MyTracker.trackEvent("TechStat_SavedStateSize", mapOf(
                    "screen" to params.logName,
                    "size" to statistics.totalSize.toString(),
                    "largest_key" to (largest?.key ?: ""),
                    "largest_key_size" to (largest?.value ?: 0).toString()))
        }
        return statistics
    }

    /**
     * The parcel is recycled in finally, so it goes back to the pool even when writeBundle throws.
     */
    private fun sizeOf(bundle: Bundle): Int {
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            return parcel.dataSize()
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        private val LOG = Log.getLog(AnalyzeBundleCommand::class.java)
    }
}
