package ru.pelraro.logic.sync

import android.content.Context

/**
 * The unpaid fines and bills counts of each account, as the last sync left them; -1 when none is known.
 */
class UnpaidBillsStorage(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getFinesCount(login: String): Int = prefs.getInt(KEY_FINES + login, NONE)

    fun getBillsCount(login: String): Int = prefs.getInt(KEY_BILLS + login, NONE)

    private companion object {
        const val PREFS_NAME = "unpaid_bills"
        const val KEY_FINES = "fines_"
        const val KEY_BILLS = "bills_"
        const val NONE = -1
    }
}
