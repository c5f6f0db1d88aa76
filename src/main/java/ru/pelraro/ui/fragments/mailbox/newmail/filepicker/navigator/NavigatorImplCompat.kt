/*
 * Wraps a Navigator chosen by SDK level and forwards each call to it. Gallery, camera, file,
 * external-app and money-transfer navigation each log an analytics event after the call. finish
 * and navigateWithIntent only forward. The wrapped navigator is fixed when the object is built, so
 * every call from one instance follows the same branch.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator

import android.content.Context
import android.content.Intent
import java.io.Serializable
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FinishableView
import ru.pelraro.utils.SdkUtils

class NavigatorImplCompat constructor(fragment: AbstractAccessFragment, finishableView: FinishableView) : Navigator {
    /**
     * Android Q and above gets AndroidQNavigator, which sends pickFile and openExternal to the
     * system document picker. Older versions use NavigatorImpl directly.
     */
    private val navigator: Navigator = when {
        SdkUtils.isAndroidQOrHigher() -> AndroidQNavigator(fragment, finishableView)
        else -> NavigatorImpl(fragment, finishableView)
    }
    /**
     * Taken once from the fragment at construction. It can be null, and it is passed to the
     * analytics lookup as it is.
     */
    private val context: Context? = fragment.context

    override fun pickFromGallery(intentForSetting: Serializable?) {
        navigator.pickFromGallery(intentForSetting)
        // Each attach action logs a fixed label: Gallery, Camera, File or OpenExternal. The label
        // is logged after the wrapped call returns, so the event is skipped if that call throws.
        MailAppDependencies.analytics(context).editMessageAttachAction("Gallery")
    }

    override fun openCamera() {
        navigator.openCamera()
        MailAppDependencies.analytics(context).editMessageAttachAction("Camera")
    }

    override fun pickFile() {
        navigator.pickFile()
        MailAppDependencies.analytics(context).editMessageAttachAction("File")
    }

    override fun openExternal() {
        navigator.openExternal()
        MailAppDependencies.analytics(context).editMessageAttachAction("OpenExternal")
    }

    override fun openMoneyTransferForm(login: String?, url: String?) {
        navigator.openMoneyTransferForm(login, url)
        // The url is logged as passed, including null.
        MailAppDependencies.analytics(context).moneyTransferWebFormOpen(url)
    }

    override fun finish() {
        navigator.finish()
    }

    override fun navigateWithIntent(intent: Intent?) {
        navigator.navigateWithIntent(intent)
    }


}
