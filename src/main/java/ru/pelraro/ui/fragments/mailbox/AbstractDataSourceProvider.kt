package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.accessevent.AccessorComponentProvider

/** A source of a screen part's data, which runs its actions through the accessor component it gives. */
interface AbstractDataSourceProvider : AccessorComponentProvider
