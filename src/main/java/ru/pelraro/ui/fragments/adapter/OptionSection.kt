package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.widget.BaseAdapter

/**
 * One section of the account menu's list: an adapter over its rows.
 */
abstract class OptionSection(val context: Context) : BaseAdapter()
