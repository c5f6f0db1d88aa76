package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.ui.fragments.adapter.OptionSection

/**
 * The account menu's list of sections: a section is shown from addSection until removeSection,
 * and updateSection redraws it.
 */
interface SectionHolder {
    fun addSection(section: OptionSection)
    fun updateSection(section: OptionSection)
    fun removeSection(section: OptionSection)
}
