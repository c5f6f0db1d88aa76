package ru.pelraro.ui.fragments.view.toolbar.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.my.mail.R

open class ThemeBaseToolbarConfiguration(protected val context: Context) : ThemeToolbarConfiguration {

    override fun getToolbarColor(): Int {
        return ContextCompat.getColor(context, R.color.leeloo_action_bar)
    }

    override fun getCloseButtonIcon(): Int {
        return R.drawable.ic_dark_action_cancel
    }

    override fun getShareIcon(): Int {
        return R.drawable.ic_dark_action_share
    }
}
