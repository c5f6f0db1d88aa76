package ru.pelraro.logic.content

/** The bars that show a menu of actions. */
enum class BarPlace {
    MESSAGES_IN_THREAD_TOOLBAR
}
