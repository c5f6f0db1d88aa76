/*
 * Drives the marusia menu row end to end. It adds an account, writes a 50_000-byte module file and
 * captures the section MarusiaFeatureView adds through a SectionHolder. The first click on the row
 * shows a progress dialog, and running the main looper installs the module, shows a toast and
 * closes the dialog. A second click then opens the assistant.
 */
package ru.pelraro.dynamicfeature

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import android.widget.FrameLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowToast
import ru.pelraro.dynamicfeature.marusia.MarusiaFeatureView
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.screenInteractors
import ru.pelraro.search.marusia.MarusiaFeatureAccessorImpl
import ru.pelraro.ui.fragments.adapter.OptionSection
import ru.pelraro.ui.fragments.mailbox.SectionHolder

@RunWith(RobolectricTestRunner::class)
class MarusiaSectionTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun menuRowDownloadsTheModuleWithProgressThenOpensTheAssistant() {
        // The account type must be com.my.mail for the view to find the account and add its
        // section.
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        File(app.filesDir, "split_modules/marusia/lib").apply { mkdirs() }.resolve("code.bin").writeBytes(ByteArray(50_000))
        MarusiaFeatureAccessorImpl.calls.clear()
        val (activity, interactors) = screenInteractors()
        val presenters = PresenterFactoryCreator.createPresenterFactory(activity, interactors)
        // The set follows add and remove calls only; updates leave its membership unchanged.
        val sections = mutableSetOf<OptionSection>()
        MarusiaFeatureView(activity, CommonDataManager.from(app), presenters).attachSection(object : SectionHolder {
            override fun addSection(section: OptionSection) { sections += section }
            override fun updateSection(section: OptionSection) {}
            override fun removeSection(section: OptionSection) { sections -= section }
        })
        val section = sections.single() // shown: the account has the feature
        // Row 0 is built with a FrameLayout parent, as an adapter would provide.
        val row = section.getView(0, null, FrameLayout(activity))

        // The dialog is checked before the looper runs, so it must appear synchronously on the
        // click.
        row.performClick()
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Voice assistant installed", ShadowToast.getTextOfLatestToast())
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing)
        // With the module now installed, the click opens the assistant; "open" is the only
        // recorded call, with no init.
        row.performClick()
        assertEquals(listOf("open"), MarusiaFeatureAccessorImpl.calls)
    }
}
