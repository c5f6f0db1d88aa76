package ru.pelraro.logic.sync

import android.content.Context
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMetaParser
import ru.pelraro.logic.content.PayFromLetterPlate

/**
 * The unpaid fines and bills counts of each account, as the last sync of its inbox's first page left them; -1 when
 * none is known.
 */
class UnpaidBillsStorage(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getFinesCount(login: String): Int = prefs.getInt(KEY_FINES + login, NONE)

    fun getBillsCount(login: String): Int = prefs.getInt(KEY_BILLS + login, NONE)

    /** Counts the unpaid fines and bills (receipts) in the payment metas of the inbox's messages that the sync stored. */
    fun update(login: String, inboxMessages: List<MailMessage>) {
        val unpaid = inboxMessages.flatMap { MailPaymentsMetaParser.parse(it.mailPaymentsMeta) }
                .filter { it.status != MailPaymentsMeta.Status.SUCCESS }
        prefs.edit().putInt(KEY_FINES + login, unpaid.count { it.skin == PayFromLetterPlate.FINES_VIEW.skin })
                .putInt(KEY_BILLS + login, unpaid.count { it.skin == PayFromLetterPlate.RECEIPT_VIEW.skin }).apply()
    }

    private companion object {
        const val PREFS_NAME = "unpaid_bills"
        const val KEY_FINES = "fines_"
        const val KEY_BILLS = "bills_"
        const val NONE = -1
    }
}
