package ru.pelraro.logic.content

/**
 * The payment plates shown in a letter; [skin] is the plate name that the server and the
 * configuration use.
 */
enum class PayFromLetterPlate(val skin: String) {
    MONETA("moneta"),
    FINES_VIEW("fines_view"),
    RECEIPT_VIEW("receipt_view"),
    MOBILES_PAYMENT_VIEW("mobiles_payment_view"),
    ABANDONED_CART_VIEW("abandoned_cart_view");

    companion object {
        @JvmStatic
        fun from(name: String?): PayFromLetterPlate? = values().firstOrNull { it.skin == name }
    }
}
