package ru.pelraro.settings.items

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.internal.navigation.Navigation

/**
 * The rows of the settings screens: navigation rows that open a screen, and switch rows that toggle a
 * preference through their interactor.
 */
object SettingsItems {

    @JvmStatic
    fun createItem(owner: Fragment, action: Navigation, inflater: LayoutInflater, @StringRes title: Int): View =
        NavigationItem(owner, action, inflater, title)

    @JvmStatic
    fun NavigationItem(owner: Fragment, action: Navigation, inflater: LayoutInflater, @StringRes title: Int): View =
        row(inflater, owner.getString(title)).apply { setOnClickListener { action.navigate() } }

    /** A navigation row whose summary tells whether the setting stored under [key] is on. */
    @JvmStatic
    fun KeyedNavigationItem(inflater: LayoutInflater, action: Navigation, owner: Fragment, @StringRes title: Int, key: String): View {
        val view = NavigationItem(owner, action, inflater, title)
        ItemsInteractorFactoryImpl(owner).createStatefulTextItemInteractor(key).channel.observe { enabled ->
            setSummary(view, owner.getString(if (enabled) R.string.settings_item_on else R.string.settings_item_off))
        }
        return view
    }

    /** A switch row: it shows the interactor's state and a click asks the interactor to toggle. */
    @JvmStatic
    fun CheckboxItem(owner: Fragment, key: String, action: ItemsInteractorFactory, @StringRes title: Int, defaultValue: Boolean = false): View {
        val view = row(owner.layoutInflater, owner.getString(title))
        val switch = view.findViewById<SwitchCompat>(R.id.settings_item_switch)
        switch.visibility = View.VISIBLE
        val interactor = action.createCheckboxItemInteractor(key, defaultValue)
        interactor.channel.observe { switch.isChecked = it }
        view.setOnClickListener { interactor.toggle() }
        return view
    }

    @JvmStatic
    fun setSummary(view: View, summary: CharSequence?) {
        view.findViewById<TextView>(R.id.settings_item_summary).apply {
            text = summary
            visibility = if (summary.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    @JvmStatic
    fun row(inflater: LayoutInflater, title: CharSequence): View =
        inflater.inflate(R.layout.settings_item, null, false).apply {
            findViewById<TextView>(R.id.settings_item_title).text = title
        }
}
