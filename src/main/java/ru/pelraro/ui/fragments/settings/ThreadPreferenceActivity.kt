package ru.pelraro.ui.fragments.settings

import ru.pelraro.ui.BaseMailActivity

/** The threads setting; its title comes from the manifest, the account from the "account_login" extra. */
class ThreadPreferenceActivity : BaseMailActivity()
