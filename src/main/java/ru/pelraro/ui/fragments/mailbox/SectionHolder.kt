package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.ui.fragments.adapter.OptionSection

/**
 * The account menu's list of sections: a section is shown from addSection (or showSection) until
 * removeSection (or hideSection), and updateSection redraws it.
 */
interface SectionHolder {
    fun addSection(section: OptionSection)
    fun updateSection(section: OptionSection)
    fun removeSection(section: OptionSection)
    fun showSection(section: OptionSection) = addSection(section)
    fun hideSection(section: OptionSection) = removeSection(section)
}
