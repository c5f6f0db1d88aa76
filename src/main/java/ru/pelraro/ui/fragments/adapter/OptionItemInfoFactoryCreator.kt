/*
 * Builds menu row descriptors: each factory method pairs a fixed string resource title with the
 * tap action passed in. The three static entry points make the same call under different names.
 * Each of them gives the factory the application context rather than the one passed in, so a
 * factory that is kept does not hold on to a screen. Only the payments row is built with its
 * description line on; every other row goes through the shared builder with it off.
 */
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

    @JvmStatic
    fun from(context: Context) = createFactory(context)

    @JvmStatic
    fun create(context: Context) = createFactory(context)

    /**
     * Each method returns a new descriptor per call and nothing is cached, so two calls with the
     * same action give two distinct objects.
     */
    class OptionItemInfoFactory(private val context: Context) {
        /** The "Payments" row; its description shows the unpaid counts. */
        fun createPaymentsItem(action: Runnable) = OptionItemInfo(R.string.payments_section_title, true, action)

        fun createFeedbackItem(action: Runnable) = item(R.string.account_menu_feedback, action)

        fun createMarusiaOption(action: Runnable) = item(R.string.marusia_downloading_dialog_title, action)

        fun manageSecuritySection(action: Runnable) = item(R.string.account_menu_settings, action)

        fun developerSettingsSection(action: Runnable) = item(R.string.account_menu_developer, action)

        fun onlineBonusSection(action: Runnable) = item(R.string.account_menu_online_bonus, action)

        fun calendarSection(action: Runnable) = item(R.string.calendar, action)

        fun callsSection(action: Runnable) = item(R.string.account_menu_calls, action)

        fun covidSection(action: Runnable) = item(R.string.account_menu_covid, action)

        fun subscriptionsSection(action: Runnable) = item(R.string.account_menu_subscriptions, action)

        fun securitySection(action: Runnable) = item(R.string.security, action)

        fun finesSection(action: Runnable) = item(R.string.account_menu_fines, action)

        fun todoSection(action: Runnable) = item(R.string.tasks, action)

        fun personalDataSection(action: Runnable) = item(R.string.account_menu_personal_data, action)

        fun addressBookSection(action: Runnable) = item(R.string.account_menu_address_book, action)

        fun appearanceSection(action: Runnable) = item(R.string.account_menu_appearance, action)

        fun informationSection(action: Runnable) = item(R.string.account_menu_information, action)

        fun mailSettingsSection(action: Runnable) = item(R.string.account_menu_mail_settings, action)

        // Shared builder for the plain rows: description off, with the title and action as given.
        private fun item(titleId: Int, action: Runnable) = OptionItemInfo(titleId, false, action)
    }
}
