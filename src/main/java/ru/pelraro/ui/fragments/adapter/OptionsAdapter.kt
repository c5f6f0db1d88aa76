package ru.pelraro.ui.fragments.adapter

/**
 * The account menu's list.
 */
class OptionsAdapter {

    /**
     * One row of the menu: its title, whether it shows a description line under the title, and
     * what a tap runs.
     */
    class OptionItemInfo(val titleId: Int, val hasDescription: Boolean, val action: Runnable)
}
