/*
 * Leeloo registration design: applyTheme sets the LeelooReg style on the activity, setupBackground
 * fills picture_background with a drawable from its own LeelooScreenBackground, and the other
 * methods return fixed layout ids for the registration screen, its switcher and the
 * create-account, phone-confirmation and question-confirmation steps.
 */
package ru.pelraro.ui.auth.universal.authDesign

import android.app.Activity
import android.view.View
import com.my.mail.R
import ru.pelraro.ui.BackgroundFromNetworkSetter

class LeelooRegistrationDesign(private val activity: Activity) : RegistrationDesign {

    private val background = LeelooScreenBackground(activity)

    /**
     * Unlike the login design, this theme step takes no theme argument and only sets one fixed
     * style.
     */
    override fun applyTheme() {
        activity.setTheme(R.style.LeelooReg)
    }

    override fun setupBackground() {
        val background = activity.findViewById<View>(R.id.picture_background)
        BackgroundFromNetworkSetter.setup(activity)
        background.setBackground(this.background.buildDrawable())
    }

    override fun getRegistrationLayoutId(): Int {
        return R.layout.leeloo_registration_libverify
    }

    override fun getSwitcherLayoutId(): Int {
        return R.layout.leeloo_reg_switcher
    }

    override fun getCreateAccountLayoutId(): Int {
        return R.layout.leeloo_reg_create_account
    }

    override fun getConfirmPhoneLayoutId(): Int {
        return R.layout.leeloo_reg_confirm_phone
    }

    override fun getConfirmQuestionLayoutId(): Int {
        return R.layout.leeloo_reg_confirm_question
    }
}
