/*
 * Shows the divider's title as one disabled row, so position is always 0 in the methods below and
 * the row id is 0.
 */
package ru.pelraro.ui.fragments.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R

/**
 * The heading row of a group of the account menu's sections; it is not clickable.
 */
class OptionDividerSection(activity: Activity, private val divider: OptionDivider) : FolderListSection(activity) {

    override fun getCount() = 1

    override fun getItem(position: Int) = divider

    override fun getItemId(position: Int) = position.toLong()

    override fun isEnabled(position: Int) = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is kept and only its title is reset; otherwise the divider layout is
        // inflated without attaching it to the parent.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.account_menu_divider, parent, false)
        view.findViewById<TextView>(R.id.option_divider_title).text = divider.title
        return view
    }
}
