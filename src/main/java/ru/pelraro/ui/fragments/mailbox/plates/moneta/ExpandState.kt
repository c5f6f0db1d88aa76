package ru.pelraro.ui.fragments.mailbox.plates.moneta

/** The payment-service plate's content state; UNDEFINED until it is first expanded or collapsed. */
enum class ExpandState { EXPANDED, COLLAPSED, UNDEFINED }
