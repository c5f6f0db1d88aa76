package ru.pelraro.ui.fragments.mailbox

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.view.ThreadActionListener

/**
 * The thread screen's toolbar actions on its thread as stored in the folder (the tree has no server command for
 * them): flag toggles its flag; spam, archive and move (to a folder picked from the account's) put it into that
 * folder, and delete removes it, which closes the screen.
 */
class ThreadToolbarActions(private val fragment: Fragment, private val thread: ThreadModel) : ThreadActionListener {

    private val dataManager = CommonDataManager.from(fragment.requireContext())
    private val dao = dataManager.getDao(MailThreadRepresentation::class.java)

    private fun representation(): MailThreadRepresentation? = dao.queryForEq(MailThreadRepresentation.COL_FOLDER_ID, SelectArg(thread.folderId))
        .firstOrNull { it.mailThread?.id == thread.mailThreadId && it.mailThread?.accountName == thread.account }

    override fun onToggleFlagAction() {
        representation()?.let { it.isFlagged = !it.isFlagged; dao.update(it) }
    }

    override fun onMoveAction() {
        val folders = dataManager.getFolders(null).filter { it.id != thread.folderId }
        AlertDialog.Builder(fragment.requireContext())
            .setItems(folders.map { it.name }.toTypedArray()) { _, which -> moveTo(folders[which].id) }
            .show()
    }

    override fun onSpamAction() = moveTo(MailBoxFolder.FOLDER_ID_SPAM)

    override fun onArchiveAction() = moveTo(MailBoxFolder.FOLDER_ID_ARCHIVE)

    override fun onDeleteAction() {
        representation()?.let { EditModeController(fragment.requireContext()).deleteItems(listOf(it)) }
        close()
    }

    override fun isActionEnabled() = true

    override fun isFlagged() = representation()?.isFlagged ?: thread.isFlagged

    private fun moveTo(folderId: Long) {
        representation()?.let { it.folderId = folderId; dao.update(it) }
        close()
    }

    private fun close() {
        fragment.parentFragmentManager.popBackStack()
    }
}
