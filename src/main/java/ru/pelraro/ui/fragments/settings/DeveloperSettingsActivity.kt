package ru.pelraro.ui.fragments.settings

import ru.pelraro.ui.BaseMailActivity

/** A settings destination of the account menu; its title comes from the manifest. */
class DeveloperSettingsActivity : BaseMailActivity()
