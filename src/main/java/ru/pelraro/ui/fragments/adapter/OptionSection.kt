package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.widget.BaseAdapter

/**
 * One section of the account menu's list: an adapter over its rows. The section holder shows or
 * hides it; a hidden section stays in the list and takes no room.
 */
abstract class OptionSection(val context: Context) : BaseAdapter() {
    var isShown = true
}
