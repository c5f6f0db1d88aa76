/*
 * Sends file picking and external opening on Android Q and above to the system document picker.
 * Both overrides finish the view with a listener, and that listener's callback launches an
 * ACTION_OPEN_DOCUMENT intent. The fragment receives the result under GET_ATTACH_FROM_ANOTHER_APP.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator

import android.content.Intent
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FinishableView

class AndroidQNavigator(fragment: AbstractAccessFragment, finishableView: FinishableView) : NavigatorImpl(fragment, finishableView) {

    override fun pickFile() {
        finishableView.finishWithListener(null, OpenSystemDocumentProvider())
    }

    override fun openExternal() {
        finishableView.finishWithListener(null, OpenSystemDocumentProvider())
    }


    private inner class OpenSystemDocumentProvider : FinishableView.OnFinishCompleteListener {

        override fun onFinishComplete() {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
            fragment.startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_ANOTHER_APP)
        }
    }
}
