/*
 * Holds an immutable snapshot of everything the fines plate renders: the amounts, document and
 * violation details, discount deadline, skin, payment status and display flags. Callers fill the
 * Builder through chained setters, then build passes the collected values to the constructor by
 * position. Any field left unset keeps the Builder default: an empty amount, null optional
 * strings, the EXTENDED skin, the DEFAULT status and false flags. equals and hashCode cover all
 * twelve properties, so two models built from the same data are equal.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.MailPaymentsMeta

/**
 * build fills these parameters by position, so reordering them also requires the same change in
 * build.
 */
class FinesViewModel(
    val isWithDiscount: Boolean, val amount: String, val amountWithDiscount: String?,
    val documentNumber: String?, val description: String?, val violationPlace: String?,
    val discountDeadline: String?, val isShowPhotosEnabled: Boolean, val skin: Configuration.GibddPlateSkin,
    val paymentStatus: MailPaymentsMeta.Status, val isHasPaymentReceipt: Boolean, val isShowExpanded: Boolean
) {

    companion object {

        /**
         * Each setter overwrites the stored value and returns the same builder, so calls chain and
         * the last call for a field wins. build can be called again and gives a new model from the
         * current values each time.
         */
        class Builder {
            private var withDiscount: Boolean = false
            /**
             * The default is an empty string, not null, because the model's amount property is
             * non-null.
             */
            private var amount: String = ""
            private var amountWithDiscount: String? = null
            private var documentNumber: String? = null
            private var description: String? = null
            private var violationPlace: String? = null
            private var discountDeadline: String? = null
            private var showPhotosEnabled: Boolean = false
            /**
             * If setSkin is never called, the skin is EXTENDED.
             */
            private var skin: Configuration.GibddPlateSkin = Configuration.GibddPlateSkin.EXTENDED
            /**
             * If setPaymentStatus is never called, the status is DEFAULT.
             */
            private var paymentStatus: MailPaymentsMeta.Status = MailPaymentsMeta.Status.DEFAULT
            private var hasPaymentReceipt: Boolean = false
            private var showExpanded: Boolean = false

            fun setWithDiscount(withDiscount: Boolean): Builder {
                this.withDiscount = withDiscount
                return this
            }

            fun setAmount(amount: String): Builder {
                this.amount = amount
                return this
            }

            fun setAmountWithDiscount(amountWithDiscount: String?): Builder {
                this.amountWithDiscount = amountWithDiscount
                return this
            }

            fun setDocumentNumber(documentNumber: String?): Builder {
                this.documentNumber = documentNumber
                return this
            }

            fun setDescription(description: String?): Builder {
                this.description = description
                return this
            }

            fun setViolationPlace(violationPlace: String?): Builder {
                this.violationPlace = violationPlace
                return this
            }

            fun setDiscountDeadline(discountDeadline: String): Builder {
                this.discountDeadline = discountDeadline
                return this
            }

            fun setShowPhotosEnabled(showPhotosEnabled: Boolean): Builder {
                this.showPhotosEnabled = showPhotosEnabled
                return this
            }

            fun setSkin(skin: Configuration.GibddPlateSkin): Builder {
                this.skin = skin
                return this
            }

            fun setPaymentStatus(status: MailPaymentsMeta.Status): Builder {
                this.paymentStatus = status
                return this
            }

            fun setHasPaymentReceipt(hasPaymentReceipt: Boolean): Builder {
                this.hasPaymentReceipt = hasPaymentReceipt
                return this
            }

            fun setShowExpanded(showExpanded: Boolean): Builder {
                this.showExpanded = showExpanded
                return this
            }

            fun build(): FinesViewModel {
                return FinesViewModel(
                    withDiscount, amount, amountWithDiscount,
                    documentNumber, description, violationPlace,
                    discountDeadline, showPhotosEnabled, skin,
                    paymentStatus, hasPaymentReceipt, showExpanded
                )
            }
        }
    }

    /**
     * First comes a shortcut for the same instance, then a type check, then a comparison of each
     * property in declaration order. Kotlin's != on nullable strings is null-safe, so two nulls
     * count as equal, while null and "" do not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FinesViewModel) return false

        if (isWithDiscount != other.isWithDiscount) return false
        if (amount != other.amount) return false
        if (amountWithDiscount != other.amountWithDiscount) return false
        if (documentNumber != other.documentNumber) return false
        if (description != other.description) return false
        if (violationPlace != other.violationPlace) return false
        if (discountDeadline != other.discountDeadline) return false
        if (isShowPhotosEnabled != other.isShowPhotosEnabled) return false
        if (skin != other.skin) return false
        if (paymentStatus != other.paymentStatus) return false
        if (isHasPaymentReceipt != other.isHasPaymentReceipt) return false
        if (isShowExpanded != other.isShowExpanded) return false

        return true
    }

    override fun hashCode(): Int {
        // Each property is folded in as 31 * result + its hash. Booleans contribute 1 or 0 and
        // null strings contribute 0. For example, withDiscount true gives 1, then an amount of ""
        // gives 31 * 1 + 0 = 31, then a null amountWithDiscount gives 31 * 31 + 0 = 961. Int
        // overflow wraps around without error.
        var result = if (isWithDiscount) 1 else 0
        result = 31 * result + amount.hashCode()
        result = 31 * result + (amountWithDiscount?.hashCode() ?: 0)
        result = 31 * result + (documentNumber?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (violationPlace?.hashCode() ?: 0)
        result = 31 * result + (discountDeadline?.hashCode() ?: 0)
        result = 31 * result + (if (isShowPhotosEnabled) 1 else 0)
        result = 31 * result + skin.hashCode()
        result = 31 * result + paymentStatus.hashCode()
        result = 31 * result + (if (isHasPaymentReceipt) 1 else 0)
        result = 31 * result + (if (isShowExpanded) 1 else 0)
        return result
    }

    /**
     * The labels drop the "is" prefix, for example withDiscount and showPhotosEnabled, so the log
     * text differs from the property names.
     */
    override fun toString(): String {
        return "FinesViewModel(" +
            "withDiscount=$isWithDiscount, " +
            "amount=$amount, " +
            "amountWithDiscount=$amountWithDiscount, " +
            "documentNumber=$documentNumber, " +
            "description=$description, " +
            "violationPlace=$violationPlace, " +
            "discountDeadline=$discountDeadline, " +
            "showPhotosEnabled=$isShowPhotosEnabled, " +
            "skin=$skin, " +
            "paymentStatus=$paymentStatus, " +
            "hasPaymentReceipt=$isHasPaymentReceipt, " +
            "showExpanded=$isShowExpanded" +
            ")"
    }
}
