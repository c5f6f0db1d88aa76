package ru.pelraro.logic.paymentcenter

import android.content.Context

/**
 * The payment center of the signed-in account: whether the user has opened it yet.
 */
class PaymentCenterManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun onPaymentCenterOpened() {
        prefs.edit().putBoolean(KEY_OPENED, true).apply()
    }

    companion object {
        private const val PREFS_NAME = "payment_center"
        private const val KEY_OPENED = "opened"

        @JvmStatic
        fun from(context: Context) = PaymentCenterManager(context.applicationContext)
    }
}
