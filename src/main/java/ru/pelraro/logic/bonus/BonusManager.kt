package ru.pelraro.logic.bonus

import android.content.Context

/**
 * The bonus programme of the signed-in accounts.
 */
class BonusManager private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context) = BonusManager(context.applicationContext)
    }
}
