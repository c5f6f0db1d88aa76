package ru.pelraro.data.cmd.server

import android.content.Context

/**
 * What an RB configuration slot is asked for with.
 */
class RbParams(val slot: String, val appVersion: String) {
    companion object Default {
        @JvmStatic
        fun fromSlot(context: Context, slot: String) = RbParams(slot, OmicronParams.appVersion(context))
    }
}
