/*
 * Wires one receiver implementing every handler's ResultReceiver into an AuthorizedWebViewClient
 * holding all eight handlers, and the receiver records each call as a line in calls. The first
 * test sends one command per handler plus an unknown internal link and checks the recorded lines
 * and their order. The second sends broken commands and a plain page. shouldOverrideUrlLoading is
 * called directly on the client with a fresh WebView.
 */
package ru.pelraro.ui.webview

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.ui.webview.handler.*

@RunWith(RobolectricTestRunner::class)
class UrlHandlersTest {

    // JUnit builds a new test instance per test, so each test starts with an empty record.
    private val calls = mutableListOf<String>()

    private val receiver = object : OpenLinkUrlHandler.ResultReceiver, SaveFileUrlHandler.ResultReceiver,
        ShowPhotosUrlHandler.ResultReceiver, ThemePickerUrlHandler.ResultReceiver,
        BarcodeScannerUrlHandler.ResultReceiver, PaymentStatusChangedUrlHandler.ResultReceiver,
        OpenAttachUrlHandler.ResultReceiver, InternalApiUrlHandler.ResultReceiver {
        override fun onOpenLink(url: String) { calls += "link $url" }
        override fun onSaveFile(url: String) { calls += "file $url" }
        override fun onShowPhotos(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int, photoIndex: Int?) {
            calls += "photos $msgId $metaType $metaIndex $photoIndex"
        }
        override fun onThemePicked(themeName: String) { calls += "theme $themeName" }
        override fun onScanResult(callbackUrl: String, targetParamName: String, helpUrl: String?) {
            calls += "scan $callbackUrl $targetParamName $helpUrl"
        }
        override fun onPaymentStatusChanged(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int,
                                            status: MailPaymentsMeta.Status?) {
            calls += "status $msgId $metaType $metaIndex $status"
        }
        override fun onOpenAttach(msgId: String, attachId: String) { calls += "attach $msgId $attachId" }
        override fun onApiCall(urlString: String) { calls += "api $urlString" }
    }

    // InternalApiUrlHandler comes last; the unknown internal link must reach it and none of the
    // others.
    private val client = AuthorizedWebViewClient(listOf(
        OpenLinkUrlHandler(receiver), SaveFileUrlHandler(receiver), ShowPhotosUrlHandler(receiver),
        ThemePickerUrlHandler(receiver), BarcodeScannerUrlHandler(receiver),
        PaymentStatusChangedUrlHandler(receiver), OpenAttachUrlHandler(receiver), InternalApiUrlHandler(receiver)))

    private fun open(url: String) = client.shouldOverrideUrlLoading(WebView(RuntimeEnvironment.getApplication()), url)

    @Test
    fun eachPageCommandReachesItsAction() {
        open("internal-api://open/link?url=https%253A%252F%252Fa.test%252Fx")
        open("internal-api://open/file?url=https%253A%252F%252Fa.test%252Ff.pdf")
        // photo_index=x is not a number, yet the expected line shows 0, and the type Order arrives
        // as ORDER.
        open("internal-api://payment/show/photos?uidl=7&meta_type=Order&meta_index=1&photo_index=x")
        open("internal-api://theme/dark")
        // No help parameter is given, so the help URL is expected as null.
        open("internal-api://qr/scan?x-callback=https%3A%2F%2Fa.test%2Fcb&result=code")
        // The lower-case type still becomes INVOICE, and the unknown status becomes DEFAULT.
        open("internal-api://payment/update?uidl=7&meta_type=invoice&meta_index=0&status=unknown")
        open("internal-api://attaches/open?uidl=7&attach_id=3")
        open("internal-api://other")
        // One line per command in sending order, so a skipped, doubled or misrouted call fails
        // here.
        assertEquals(listOf("link https://a.test/x", "file https://a.test/f.pdf", "photos 7 ORDER 1 0", "theme dark",
            "scan https://a.test/cb code null", "status 7 INVOICE 0 DEFAULT", "attach 7 3", "api internal-api://other"),
            calls)
    }

    @Test
    fun malformedCommandsAreSwallowedAndPagesLoad() {
        // Each broken command is still consumed, returning true, without reaching the receiver: no
        // url, no attach id, an unknown type Bill, an empty callback.
        assertTrue(open("internal-api://open/link"))
        assertTrue(open("internal-api://attaches/open?uidl=7"))
        assertTrue(open("internal-api://payment/update?uidl=7&meta_type=Bill&meta_index=0&status=success"))
        assertTrue(open("internal-api://qr/scan?x-callback=&result=code"))
        assertTrue(calls.isEmpty())
        // A plain https page is not consumed, so the web view loads it itself.
        assertFalse(open("https://a.test/page"))
    }
}
