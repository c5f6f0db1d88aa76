package ru.pelraro.ui.fragments.adapter

import android.content.Context
import ru.pelraro.ui.fragments.adapter.OptionsAdapter.OptionItemInfo

/**
 * A one-row section of the account menu that opens a settings screen.
 */
class SecurityOptionSection(context: Context, info: OptionItemInfo) : AccountSettingsSection(context, listOf(info))
