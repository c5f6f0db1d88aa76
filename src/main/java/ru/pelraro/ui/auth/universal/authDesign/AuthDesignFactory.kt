package ru.pelraro.ui.auth.universal.authDesign

import android.app.Activity

/**
 * Gives the sign-in screens' designs: the themed (logo strip) design for the login screen, the
 * plain one for the simple sign-in; the themed one for registration.
 */
class AuthDesignFactory(private val activity: Activity) {

    fun createActivityDesign(simpleSignIn: Boolean): AuthActivityDesign =
        if (simpleSignIn) DefaultAuthActivityDesign(activity) else LeelooAuthActivityDesign(activity)

    fun createDesign(): RegistrationDesign = LeelooRegistrationDesign(activity)
}
