/*
 * Sets up the shared settings layout with a fragment whose view is a settings container, which the
 * settings screen fills from the mail settings creator.
 */
package ru.pelraro.ui.fragments.settings.mailbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.BaseMailActivity

/** A settings destination of the account menu, listing the mail settings; its title comes from the manifest. */
class MailSettingsActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        replaceFragment(R.id.fragment_container, MailSettingsFragment())
    }
}

class MailSettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.settings_container, container, false)
        // The !! throws if the layout has no container. Interactors are obtained for this
        // fragment.
        SettingsScreen.show(InteractorObtainers.with(this), view.findViewById(R.id.container)!!, MailSettingsCreator(this))
        return view
    }
}
