package ru.pelraro.ui.presentation

interface OperationConfirmPresenter {

    /** The selection's senders and counts, for the view. */
    fun loadInfo()

    /** The user agreed: the edit runs, and the folders' counts are loaded again. */
    fun confirm()

    interface View {
        fun showSenders(names: Array<String>)

        fun showCount(count: MessageCountInfo)

        /** The edit is done. */
        fun close()
    }
}
