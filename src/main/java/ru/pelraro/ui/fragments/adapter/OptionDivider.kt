package ru.pelraro.ui.fragments.adapter

/**
 * A heading over a group of the account menu's sections.
 */
class OptionDivider(val title: String)
