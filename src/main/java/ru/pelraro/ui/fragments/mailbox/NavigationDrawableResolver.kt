package ru.pelraro.ui.fragments.mailbox

/** Hands a toolbar configuration what it needs to build the navigation drawable. */
interface NavigationDrawableResolver
