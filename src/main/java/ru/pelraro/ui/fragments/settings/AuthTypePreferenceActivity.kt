package ru.pelraro.ui.fragments.settings

import ru.pelraro.ui.BaseMailActivity

/** A settings destination; its title comes from the manifest, the account from the "account_login" extra. */
class AuthTypePreferenceActivity : BaseMailActivity()
