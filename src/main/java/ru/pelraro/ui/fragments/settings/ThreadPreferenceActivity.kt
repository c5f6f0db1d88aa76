package ru.pelraro.ui.fragments.settings

import android.content.Context
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.BaseMailActivity

/** The threads setting; its title comes from the manifest, the account from the "account_login" extra. */
class ThreadPreferenceActivity : BaseMailActivity() {
    companion object {
        @JvmStatic
        fun isThreadsEnabled(context: Context, login: String?): Boolean =
                CommonDataManager.from(context).threadManager.isThreadsEnabled(login)
    }
}
