package ru.pelraro.ui.fragments.adapter

import android.content.Context
import com.my.mail.R
import ru.pelraro.ui.fragments.adapter.OptionsAdapter.OptionItemInfo

/**
 * Makes the account menu's rows.
 */
object OptionItemInfoFactoryCreator {

    @JvmStatic
    fun createFactory(context: Context) = OptionItemInfoFactory(context.applicationContext)

    class OptionItemInfoFactory(private val context: Context) {
        /** The "Payments" row; its description shows the unpaid counts. */
        fun createPaymentsItem(action: Runnable) = OptionItemInfo(R.string.payments_section_title, true, action)

        /** The voice assistant's row: opens it, or downloads its module first. */
        fun createMarusiaOption(action: Runnable) = OptionItemInfo(R.string.marusia_option_title, false, action)
    }
}
