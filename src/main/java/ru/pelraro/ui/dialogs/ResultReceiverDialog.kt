package ru.pelraro.ui.dialogs

interface ResultReceiverDialog {
    /**
     * The host activity of a dialog that hands results back.
     */
    interface DialogResultReceiver
}
