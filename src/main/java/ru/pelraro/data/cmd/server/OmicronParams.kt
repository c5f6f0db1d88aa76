package ru.pelraro.data.cmd.server

import android.content.Context
import android.os.Build

/**
 * What the OMICRON configuration is asked for with: the app, the segments and behaviour, and the
 * version and hash of the configuration the app already has.
 */
class OmicronParams(
    val appVersion: String,
    val osVersion: String,
    val segments: List<String>,
    val behaviorName: String,
    val configVersion: String?,
    val configHash: String?,
    val segment: String?,
) {
    companion object Default {
        @JvmStatic
        fun from(context: Context, segments: List<String>, behaviorName: String, configVersion: String?,
                 configHash: String?, segment: String?): OmicronParams = OmicronParams(appVersion(context),
            Build.VERSION.SDK_INT.toString(), segments, behaviorName, configVersion, configHash, segment)

        internal fun appVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
