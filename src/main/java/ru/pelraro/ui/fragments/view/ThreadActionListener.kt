package ru.pelraro.ui.fragments.view

/**
 * ActionMenuFactory only wires the five on*Action callbacks; isActionEnabled is not read there.
 * isFlagged tells the analytics decorator whether the flag action unflags.
 */
interface ThreadActionListener {
   fun onMoveAction()
   fun onToggleFlagAction()
   fun onSpamAction()
   fun onArchiveAction()
   fun onDeleteAction()
   fun isActionEnabled() : Boolean
   fun isFlagged(): Boolean
}
