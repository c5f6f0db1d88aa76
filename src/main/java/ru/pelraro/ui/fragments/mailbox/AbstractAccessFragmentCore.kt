package ru.pelraro.ui.fragments.mailbox

/**
 * Names the access components of the mail app's screen parts.
 */
abstract class AbstractAccessFragmentCore
