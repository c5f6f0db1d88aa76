package ru.pelraro.logic.content.impl

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager

/**
 * An edit of the selected mails or threads (mark, move, delete) that a confirm dialog runs.
 */
interface EditOperation {
    /** The selection the edit applies to. */
    val editorFactory: EditorFactory

    fun execute(dataManager: DataManager, callback: DataManager.Callback<DataManager.OnCompleteListener>,
                holder: AccessCallBackHolder)

    interface EditorFactory {
        val mailsIds: List<String>
        val threadsIds: List<String>
    }
}
