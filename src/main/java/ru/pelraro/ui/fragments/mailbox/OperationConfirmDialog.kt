package ru.pelraro.ui.fragments.mailbox

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.ui.presentation.MessageCountInfo
import ru.pelraro.ui.presentation.OperationConfirmPresenter

/**
 * Asks before an edit of the mail list's selection: how many mails and threads, from whom. Its agreement runs the edit,
 * after which the list shows its rows as edited. Not kept across recreation: the selection goes with the list.
 */
class OperationConfirmDialog : AbstractDialogAccessFragment(), OperationConfirmPresenter.View {

    private var operation: EditOperation? = null
    private var senders = ""
    private var count = MessageCountInfo(0, 0)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val operation = operation ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val presenter = presenterFactory.createOperationConfirmPresenter(this, operation, true).apply { loadInfo() }
        val dialog = AlertDialog.Builder(requireContext()).setTitle(R.string.edit_mode_confirm_title).setMessage(message())
            .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create()
        // the dialog stays until the edit is done
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { presenter.confirm() } }
        return dialog
    }

    private fun message() = getString(R.string.edit_mode_confirm_message, count.mails, count.threads, senders)

    override fun showSenders(names: Array<String>) {
        senders = names.joinToString()
        (dialog as? AlertDialog)?.setMessage(message())
    }

    override fun showCount(count: MessageCountInfo) {
        this.count = count
        (dialog as? AlertDialog)?.setMessage(message())
    }

    override fun close() {
        (activity as? SlideStackActivity)?.onSelectionEdited()
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "operation_confirm"

        @JvmStatic
        fun newInstance(operation: EditOperation) = OperationConfirmDialog().apply { this.operation = operation }
    }
}
