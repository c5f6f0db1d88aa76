package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.ui.fragments.adapter.OptionSection

/**
 * The account menu's list of sections: a section is shown from addSection until removeSection,
 * and updateSection redraws it; an added section is listed or left out by showSection/hideSection.
 */
interface SectionHolder {
    fun addSection(section: OptionSection)
    fun updateSection(section: OptionSection)
    fun removeSection(section: OptionSection)
    fun showSection(section: OptionSection)
    fun hideSection(section: OptionSection)
}
