package ru.pelraro.ui

/** The main screen, which the app restarts (e.g. after a theme change). */
class SlideStackActivity : BaseMailActivity()
