package ru.pelraro.logic.promo

import android.content.Context

/**
 * The promo that the account menu's settings entry shows: its type is kept until the user opens
 * the settings, which drops it. The analytics of that opening carry the type.
 */
class PromoManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val showPromoType: String?
        get() = preferences.getString(KEY_PROMO_TYPE, null)

    fun getPromoAnalytics(): String? = showPromoType

    fun dropPromo() {
        preferences.edit().remove(KEY_PROMO_TYPE).apply()
    }

    fun onSettingsOpened() = dropPromo()

    private companion object {
        const val PREFS = "promo"
        const val KEY_PROMO_TYPE = "show_promo_type"
    }
}
