/*
 * Wraps a selection and an edit callback as an EditOperation. Its editor factory lists the ids of
 * selected messages and of selected threads whose mailThread is set. execute ignores the data
 * manager, runs the callback on the whole selection, then reports completion.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.EditOperation

/** An edit of a list's selected mails and threads, which the edit mode's controller makes in the mail database. */
class SelectionEditOperation(private val selected: List<MailListItem<*>>,
                             private val edit: (List<MailListItem<*>>) -> Unit) : EditOperation {

    override val editorFactory = object : EditOperation.EditorFactory {
        // Items that are neither messages nor threads appear in neither id list.
        override val mailsIds = selected.filterIsInstance<MailMessage>().map { it.id }
        override val threadsIds = selected.filterIsInstance<MailThreadRepresentation>().mapNotNull { it.mailThread?.id }
    }

    override fun execute(dataManager: DataManager, callback: DataManager.Callback<DataManager.OnCompleteListener>,
                         holder: AccessCallBackHolder) {
        edit(selected)
        // Completion is reported as soon as the callback returns.
        callback.handle { it.onCompleted() }
    }
}
