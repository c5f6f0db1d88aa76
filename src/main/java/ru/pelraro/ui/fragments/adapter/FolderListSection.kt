package ru.pelraro.ui.fragments.adapter

import android.content.Context

/**
 * A section of the menu's list that tells whether it shows any row.
 */
abstract class FolderListSection(context: Context) : OptionSection(context) {
    fun hasVisibleItem() = isShown && count > 0
}
