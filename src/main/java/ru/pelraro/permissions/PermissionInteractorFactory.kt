package ru.pelraro.permissions

import android.app.Application
import ru.pelraro.march.interactor.InteractorObtainer

/**
 * Gives the screen's one PermissionInteractor, the same one its PermissionHost presents.
 */
class PermissionInteractorFactory(private val application: Application, private val obtainer: InteractorObtainer) {

    fun create(): PermissionInteractor =
        obtainer.obtain(PermissionInteractorImpl::class.java) { PermissionInteractorImpl(application) }
}
