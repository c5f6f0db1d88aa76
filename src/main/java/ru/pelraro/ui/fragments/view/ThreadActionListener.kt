package ru.pelraro.ui.fragments.view

/**
 * ActionMenuFactory only wires the five on*Action callbacks; isFlagged is not read there.
 */
interface ThreadActionListener {
   fun onMoveAction()
   fun onToggleFlagAction()
   fun onSpamAction()
   fun onArchiveAction()
   fun onDeleteAction()
   fun isFlagged() : Boolean
}
