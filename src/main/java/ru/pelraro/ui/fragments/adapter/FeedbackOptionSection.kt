package ru.pelraro.ui.fragments.adapter

import android.content.Context
import ru.pelraro.ui.fragments.adapter.OptionsAdapter.OptionItemInfo

/**
 * The account menu's row that writes to support.
 */
class FeedbackOptionSection(context: Context, info: OptionItemInfo) : AccountSettingsSection(context, listOf(info))
