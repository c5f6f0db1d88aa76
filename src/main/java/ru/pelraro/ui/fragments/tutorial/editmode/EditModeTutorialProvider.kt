package ru.pelraro.ui.fragments.tutorial.editmode

/** Gives the mails tutorial the edit-mode part of the list. */
interface EditModeTutorialProvider
