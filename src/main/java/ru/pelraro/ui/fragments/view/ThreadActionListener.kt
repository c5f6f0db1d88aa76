package ru.pelraro.ui.fragments.view

/**
 * ActionMenuFactory only wires the five on*Action callbacks; isActionEnabled is not read there.
 */
interface ThreadActionListener {
   fun onMoveAction()
   fun onToggleFlagAction()
   fun onSpamAction()
   fun onArchiveAction()
   fun onDeleteAction()
   fun isActionEnabled() : Boolean
}
