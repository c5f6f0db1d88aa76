/*
 * Builds the payments section summary from unpaid fines and bills, taking all strings through the
 * StringsProvider interface rather than from resources directly.
 */
package ru.pelraro.ui.paymentsection

import com.my.mail.R

class DescriptionConstructor(private val stringsProvider: StringsProvider) {

    interface StringsProvider {
        fun getString(resId: Int): String
        fun getQuantityString(resId: Int, quantity: Int, vararg args: Any): String
    }

    fun buildDescription(info: UnpaidBillsInfo): String {
        if (!info.hasUnpaid()) {
            return stringsProvider.getString(R.string.payments_section_no_unpaid_bills)
        }
        val description = StringBuilder()
        // A null fines part is skipped entirely. Example: fines count 2 with bills count 0 gives
        // only the fines plural. Fines count 0 with bills 3 gives the no-fines text, a comma, and
        // then the bills plural.
        info.fines?.let { fines ->
            description.append(if (fines.count == 0) {
                stringsProvider.getString(R.string.payments_section_no_fines)
            } else {
                stringsProvider.getQuantityString(R.plurals.unpaid_fines, fines.count,
                        fines.displayableValue)
            })
            // Returning here leaves no trailing comma and no zero-bills phrase after the fines
            // part.
            if (info.bills.count == 0) {
                return description.toString()
            }
            description.append(", ")
        }
        description.append(stringsProvider.getQuantityString(R.plurals.unpaid_bills,
                info.bills.count, info.bills.displayableValue))
        return description.toString()
    }
}
