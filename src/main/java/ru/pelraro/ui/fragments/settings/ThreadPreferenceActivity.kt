/*
 * Hosts a fragment with a single checkbox row whose preference lives in the default data manager's
 * preferences under a per-account key. A static helper asks the thread manager whether threads are
 * on for a login.
 */
package ru.pelraro.ui.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.DefaultDataManagerImpl
import ru.pelraro.settings.items.ItemsInteractorFactoryImpl
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.ui.BaseMailActivity

/** The threads switch of the "account_login" extra's account, kept where its ThreadManager reads it; the title comes from the manifest. */
class ThreadPreferenceActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        replaceFragment(R.id.fragment_container, ThreadPreferenceFragment())
    }

    class ThreadPreferenceFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.settings_container, container, false)
            // Without the "account_login" extra the login is null, and the concatenation appends
            // the text "null" to the prefix.
            val key = DefaultDataManagerImpl.KEY_THREADS + requireActivity().intent.getStringExtra("account_login")
            view.findViewById<ViewGroup>(R.id.container)!!.addView(SettingsItems.CheckboxItem(this, key,
                ItemsInteractorFactoryImpl(this, DefaultDataManagerImpl.PREFS), R.string.thread_preference_activity_title, true))
            return view
        }
    }

    companion object {
        /**
         * Lets Java code call ThreadPreferenceActivity.isThreadsEnabled directly, without going
         * through Companion.
         */
        @JvmStatic
        fun isThreadsEnabled(context: Context, login: String?): Boolean =
                CommonDataManager.from(context).threadManager.isThreadsEnabled(login)
    }
}
