package ru.pelraro.ui.fragments.adapter

import ru.pelraro.ui.fragments.mailbox.SectionHolder

/**
 * The account menu's list. As its section holder it shows and hides the sections it lists; a
 * section shown that is not listed yet goes at the end.
 */
class OptionsAdapter : SectionedListAdapter(), SectionHolder {

    override fun addSection(section: OptionSection) {
        if (!hasSection(section)) {
            addSection(Section(section))
        }
        section.isShown = true
        notifyDataSetChanged()
    }

    override fun removeSection(section: OptionSection) {
        section.isShown = false
        notifyDataSetChanged()
    }

    override fun updateSection(section: OptionSection) = notifyDataSetChanged()

    /**
     * One row of the menu: its title, whether it shows a description line under the title, and
     * what a tap runs.
     */
    class OptionItemInfo(val titleId: Int, val hasDescription: Boolean, val action: Runnable)
}
