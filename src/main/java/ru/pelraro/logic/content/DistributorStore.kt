package ru.pelraro.logic.content

import android.content.Context

/**
 * Keeps who distributed the app: the package of the store that installed it, as the device tells
 * it ("" when it was installed otherwise). [refresh] reads it again.
 */
class DistributorStore(private val context: Context) {

    fun refresh() {
        @Suppress("DEPRECATION")
        val installer = context.packageManager.getInstallerPackageName(context.packageName) ?: ""
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DISTRIBUTOR, installer).apply()
    }

    companion object {
        const val PREFS = "distributor_store"
        const val KEY_DISTRIBUTOR = "distributor"
    }
}
