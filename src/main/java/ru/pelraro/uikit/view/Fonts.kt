package ru.pelraro.uikit.view

/** The app's fonts and their asset files. */
enum class Fonts(val fileName: String) {
    REGULAR("Roboto-Regular.ttf"),
    MEDIUM("Roboto-Medium.ttf")
}
