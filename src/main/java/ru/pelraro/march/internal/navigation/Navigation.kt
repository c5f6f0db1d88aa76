package ru.pelraro.march.internal.navigation

/** One prepared move to another screen (or dialog), done when [navigate] is called. */
interface Navigation {

    fun navigate()
}
