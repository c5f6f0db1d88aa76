package ru.pelraro.logic.helpers

/**
 * The in-app helpers (hints) whose completion HelpersStorage keeps; [index] is the helper's key there.
 */
enum class HelperType(val index: Int) {
    RECEIPT_VIEW_HELPER(0)
}
