/*
 * Counts and display values of unpaid fines, which may be absent, and bills, with a check for
 * anything unpaid.
 */
package ru.pelraro.ui.paymentsection

data class UnpaidBillsInfo(val fines: PaidEntity?, val bills: PaidEntity) {

    data class PaidEntity(val count: Int, val displayableValue: String)

    fun hasUnpaid() = (fines?.count ?: 0) > 0 || bills.count > 0
}
