/*
 * Holds the parsed fields of a payment record: a type, a skin, a status, identifiers and URLs,
 * many optional strings, a photo list and a receipt map. Type and Status convert to and from fixed
 * JSON strings and match them case-insensitively when parsing. Equality, hashing and toString are
 * written out by hand over every constructor property. A new property must be added to all three,
 * or equal objects may hash differently and print incompletely.
 */
package ru.pelraro.logic.content

import java.util.LinkedHashMap

/**
 * The private properties type, currency, remains and total cannot be read from outside, yet they
 * still take part in equals, hashCode and toString, so two objects that differ only in them are
 * unequal. receiptData keeps insertion order when iterated, but map equality ignores order.
 */
class MailPaymentsMeta constructor (
        private val type: Type,
        val skin: String,
        val show: Boolean,
        val status: Status,
        val merchantId: String,
        val paymentUrl: String,
        val detailedUrl: String,
        val amount: String?,
        val receiver: String?,
        private val currency: String?,
        val description: String?,
        val address: String?,
        private val remains: String?,
        private val total: String?,
        val phone: String?,
        val period: String?,
        val payer: String?,
        val previewImage: String?,
        val linkReceipt: String?,
        val linkReceiptPaid: String?,
        val attachId: String?,
        val provider: String?,
        val providerLogo: String?,
        val rechargeThreshold: String?,
        val amountWithDiscount: String?,
        val articleKoapDescription: String?,
        val violationPlace: String?,
        val ctc: String?,
        val dateDeadline: String?,
        val dateDeadlineDiscount: String?,
        val doneDate: String?,
        val dateViolation: String?,
        val photos: List<String>,
        val latitude: String?,
        val longitude: String?,
        val carNumber: String?,
        val driverLicense: String?,
        val receiptData: LinkedHashMap<String, String>,
        val orderNumber: String?
) {

    /**
     * Each constant has exactly one JSON spelling, given by toJsonValue, and fromJsonValue
     * reverses that mapping.
     */
    enum class Type {
        MAILRU_BILL,
        ORDER,
        INVOICE;

        companion object {
            // Case-insensitive lookup; unknown values give null
            @JvmStatic
            fun fromJsonValue(jsonValue: String): Type? =
                    values().firstOrNull { it.toJsonValue().equals(jsonValue, ignoreCase = true) }
        }

        /**
         * The when has no else branch and covers every constant, so adding a constant without a
         * JSON spelling does not compile.
         */
        fun toJsonValue(): String = when (this) {
            MAILRU_BILL -> "MailRuBill"
            ORDER -> "Order"
            INVOICE -> "Invoice"
        }
    }

    /**
     * Unlike Type, parsing a Status never yields null.
     */
    enum class Status {
        DEFAULT,
        SUCCESS,
        AWAITING,
        ERROR;

        companion object {
            // Case-insensitive lookup; unknown values fall back to DEFAULT
            @JvmStatic
            fun fromJsonValue(jsonValue: String): Status =
                    values().firstOrNull { it.toJsonValue().equals(jsonValue, ignoreCase = true) } ?: DEFAULT
        }

        fun toJsonValue(): String = when (this) {
            DEFAULT -> "default"
            SUCCESS -> "success"
            AWAITING -> "awaiting"
            ERROR -> "error"
        }
    }

    companion object {
        /**
         * Holds starting values for some properties: empty strings, DEFAULT status, an empty photo
         * list and an empty receipt map. amount and receiver start as empty strings, not null.
         */
        class Builder {
            private var skin: String = ""
            private var status: Status = MailPaymentsMeta.Status.DEFAULT
            private var merchantId: String = ""
            private var paymentUrl: String = ""
            private var detailedUrl: String = ""
            private var amount: String = ""
            private var receiver: String = ""
            private var photos: List<String> = arrayListOf()
            private var receiptData: LinkedHashMap<String, String> = LinkedHashMap()
        }
    }

    /**
     * Reference identity returns true at once. Otherwise every property is compared with ==, which
     * counts two nulls as equal and compares photos and receiptData by their contents.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
                || (other is MailPaymentsMeta
                && this.type == other.type
                && this.skin == other.skin
                && this.show == other.show
                && this.status == other.status
                && this.merchantId == other.merchantId
                && this.paymentUrl == other.paymentUrl
                && this.detailedUrl == other.detailedUrl
                && this.amount == other.amount
                && this.receiver == other.receiver
                && this.currency == other.currency
                && this.description == other.description
                && this.address == other.address
                && this.remains == other.remains
                && this.total == other.total
                && this.payer == other.payer
                && this.phone == other.phone
                && this.period == other.period
                && this.previewImage == other.previewImage
                && this.linkReceipt == other.linkReceipt
                && this.linkReceiptPaid == other.linkReceiptPaid
                && this.attachId == other.attachId
                && this.provider == other.provider
                && this.providerLogo == other.providerLogo
                && this.rechargeThreshold == other.rechargeThreshold
                && this.amountWithDiscount == other.amountWithDiscount
                && this.articleKoapDescription == other.articleKoapDescription
                && this.violationPlace == other.violationPlace
                && this.ctc == other.ctc
                && this.dateDeadline == other.dateDeadline
                && this.dateDeadlineDiscount == other.dateDeadlineDiscount
                && this.doneDate == other.doneDate
                && this.dateViolation == other.dateViolation
                && this.photos == other.photos
                && this.latitude == other.latitude
                && this.longitude == other.longitude
                && this.carNumber == other.carNumber
                && this.driverLicense == other.driverLicense
                && this.receiptData == other.receiptData
                && this.orderNumber == other.orderNumber)
    }

    /**
     * Folds the properties in constructor order with the usual multiply-by-31 step, and a null
     * contributes 0. For example, with only type and skin folded in, the result is 31 *
     * type.hashCode() + skin.hashCode().
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + skin.hashCode()
        // The Boolean is mapped to 1 or 0 so that true and false give different hashes.
        result = 31 * result + (if (show) 1 else 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + merchantId.hashCode()
        result = 31 * result + paymentUrl.hashCode()
        result = 31 * result + detailedUrl.hashCode()
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (receiver?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (remains?.hashCode() ?: 0)
        result = 31 * result + (total?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (period?.hashCode() ?: 0)
        result = 31 * result + (payer?.hashCode() ?: 0)
        result = 31 * result + (previewImage?.hashCode() ?: 0)
        result = 31 * result + (linkReceipt?.hashCode() ?: 0)
        result = 31 * result + (linkReceiptPaid?.hashCode() ?: 0)
        result = 31 * result + (attachId?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (providerLogo?.hashCode() ?: 0)
        result = 31 * result + (rechargeThreshold?.hashCode() ?: 0)
        result = 31 * result + (amountWithDiscount?.hashCode() ?: 0)
        result = 31 * result + (articleKoapDescription?.hashCode() ?: 0)
        result = 31 * result + (violationPlace?.hashCode() ?: 0)
        result = 31 * result + (ctc?.hashCode() ?: 0)
        result = 31 * result + (dateDeadline?.hashCode() ?: 0)
        result = 31 * result + (dateDeadlineDiscount?.hashCode() ?: 0)
        result = 31 * result + (doneDate?.hashCode() ?: 0)
        result = 31 * result + (dateViolation?.hashCode() ?: 0)
        // A list's hash depends on element order, as list equality does, so the same photos in
        // another order change both.
        result = 31 * result + photos.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (carNumber?.hashCode() ?: 0)
        result = 31 * result + (driverLicense?.hashCode() ?: 0)
        // A map's hash is the sum of its entry hashes, so it ignores insertion order, just as map
        // equality does.
        result = 31 * result + receiptData.hashCode()
        result = 31 * result + (orderNumber?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        // Lists every property, including the private ones, the full URLs, the photo list and the
        // receipt map, so the output grows with the photos and receipt entries.
        return "MailPaymentsMeta(type=$type, skin=$skin, show=$show, status=$status, merchantId=$merchantId, paymentUrl=$paymentUrl, detailedUrl=$detailedUrl, amount=$amount, receiver=$receiver, currency=$currency, description=$description, address=$address, remains=$remains, total=$total, phone=$phone, period=$period, payer=$payer, previewImage=$previewImage, linkReceipt=$linkReceipt, linkReceiptPaid=$linkReceiptPaid, attachId=$attachId, provider=$provider, providerLogo=$providerLogo, rechargeThreshold=$rechargeThreshold, amountWithDiscount=$amountWithDiscount, articleKoapDescription=$articleKoapDescription, violationPlace=$violationPlace, ctc=$ctc, dateDeadline=$dateDeadline, dateDeadlineDiscount=$dateDeadlineDiscount, doneDate=$doneDate, dateViolation=$dateViolation, photos=$photos, latitude=$latitude, longitude=$longitude, carNumber=$carNumber, driverLicense=$driverLicense, receiptData=$receiptData, orderNumber=$orderNumber)"
    }
}
