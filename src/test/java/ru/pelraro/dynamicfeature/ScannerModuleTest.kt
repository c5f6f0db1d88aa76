package ru.pelraro.dynamicfeature

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowToast
import ru.pelraro.paymentsscanner.ScannerFeatureAccessorImpl
import ru.pelraro.ui.webview.PaymentActivity

@RunWith(RobolectricTestRunner::class)
class ScannerModuleTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun thePaymentPageInstallsTheScannerModuleThenOpensItWithTheRequest() {
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        File(app.filesDir, "split_modules/paymentsscanner").apply { mkdirs() }.resolve("code.bin").writeBytes(ByteArray(50_000))
        ScannerFeatureAccessorImpl.calls.clear()
        val page = Robolectric.buildActivity(PaymentActivity::class.java,
            Intent(app, PaymentActivity::class.java).putExtra("extra_url", "https://pay.test/")).setup().get()

        page.scannerFeatureView.openScanner(7, "https://pay.test/scanned")
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("QR scanner installed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("7:https://pay.test/scanned"), ScannerFeatureAccessorImpl.calls)
    }
}
