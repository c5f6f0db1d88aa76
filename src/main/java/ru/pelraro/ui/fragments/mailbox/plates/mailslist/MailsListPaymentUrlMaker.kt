package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.net.Uri
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.MonetaPaymentUrlMaker
import ru.pelraro.utils.UriUtils

/**
 * Marks a payment URL opened from the mail list: "from=list", or for the payment-service skin
 * inside its "data" JSON as the letter plates do.
 */
object MailsListPaymentUrlMaker {

    fun makeUrl(url: String, skin: String): String =
        if (skin == PayFromLetterPlate.MONETA.skin) {
            MonetaPaymentUrlMaker.appendSourceToUrl(url, MonetaPaymentUrlMaker.Source.MAILS_LIST_PLATE)
        } else {
            UriUtils.replaceOrAppendQueryParameter(Uri.parse(url), "from",
                MonetaPaymentUrlMaker.Source.MAILS_LIST_PLATE.analyticsName).toString()
        }

    fun make(url: String, skin: String): String = makeUrl(url, skin)
}
