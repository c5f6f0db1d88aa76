package ru.pelraro.ui.fragments.tutorial

/** Gives the mails tutorial the quick-actions part of the list. */
interface QuickActionsTutorialProvider
