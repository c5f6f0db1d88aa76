package ru.pelraro.ui.webview

/**
 * The payment page of a pay plate ("extra_url"), opened for the account.
 */
class PaymentActivity : AuthorizedWebViewActivity()
