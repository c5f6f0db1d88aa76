package ru.pelraro.logic.content

/** The actions that the app's bars offer, each known by its [action] name. */
enum class PredefinedMenuAction(val action: String) {
    FLAG("flag"),
    MOVE("move"),
    SPAM("spam"),
    ARCHIVE("archive"),
    DELETE("delete")
}
