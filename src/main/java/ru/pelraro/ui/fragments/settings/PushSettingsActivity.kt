/*
 * Takes its title, the checkbox's preference key and its default value from the launching intent.
 * The activity hosts a fragment whose view is the settings container holding that one checkbox
 * row.
 */
package ru.pelraro.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.settings.MailAppSettingsItems
import ru.pelraro.ui.BaseMailActivity

/** The notifications switch: stored under "extra_key", titled "extra_title", off by "extra_default_value". */
class PushSettingsActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("extra_title")
        setContentView(R.layout.settings_activity)
        replaceFragment(R.id.fragment_container, PushSettingsFragment())
    }

    class PushSettingsFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.settings_container, container, false)
            val extras = requireActivity().intent
            // A missing "extra_key" throws at the !!. A missing default value falls back to true.
            val row = MailAppSettingsItems.CheckboxPreference(this, extras.getStringExtra("extra_key")!!,
                R.string.mapp_set_notif, extras.getBooleanExtra("extra_default_value", true))
            // The row's title is then set from the same title extra, and a null extra shows empty
            // text.
            row.findViewById<TextView>(R.id.settings_item_title)!!.text = extras.getStringExtra("extra_title")
            view.findViewById<ViewGroup>(R.id.container)!!.addView(row)
            return view
        }
    }
}
