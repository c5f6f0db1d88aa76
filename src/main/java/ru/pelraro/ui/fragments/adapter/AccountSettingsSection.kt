package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.fragments.adapter.OptionsAdapter.OptionItemInfo

/**
 * A section of account-menu rows: each row shows its title (and a description line, hidden until
 * the section fills it) and runs its action on a tap.
 */
open class AccountSettingsSection(context: Context, private val items: List<OptionItemInfo>) : FolderListSection(context) {

    override fun getCount() = items.size

    override fun getItem(position: Int): OptionItemInfo = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.account_settings_item, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.option_title).setText(item.titleId)
        findDescriptionTextView(view).visibility = View.GONE
        view.setOnClickListener { item.action.run() }
        return view
    }

    open fun isDescriptionEnabled() = items.any { it.hasDescription }

    fun findDescriptionTextView(view: View): TextView = view.findViewById(R.id.option_description)
}
