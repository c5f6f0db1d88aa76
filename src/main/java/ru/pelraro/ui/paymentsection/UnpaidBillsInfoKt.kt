/*
 * Maps a possibly null UnpaidBillsInfo to fixed state strings, one coarse and one detailed; a null
 * receiver gives "null" in both.
 */
@file:JvmName("UnpaidBillsInfoKt")

package ru.pelraro.ui.paymentsection

fun UnpaidBillsInfo?.describeState(): String = when {
    this == null -> "null"
    this.hasUnpaid() -> "has_unpaid"
    else -> "everything_paid"
}

fun UnpaidBillsInfo?.describeDetail(): String {
    if (this == null) return "null"
    val fines = this.fines
    val bills = this.bills
    return when {
        // With fines absent only the bills count decides, e.g. bills.count 2 gives
        // "fines_null_has_bills".
        fines == null -> {
            when {
                bills.count > 0 -> "fines_null_has_bills"
                else -> "fines_null_no_bills"
            }
        }
        fines.count > 0 && bills.count > 0 -> "both_unpaid"
        fines.count > 0 -> "only_fines"
        bills.count > 0 -> "only_bills"
        else -> "everything_paid"
    }
}
