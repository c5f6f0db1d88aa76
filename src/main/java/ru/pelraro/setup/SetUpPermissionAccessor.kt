package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.content.PermissionAccessorImpl
import ru.pelraro.utils.PermissionAccessor

/**
 * Registers the PermissionAccessor through which screens ask for a permission by its manifest name.
 */
class SetUpPermissionAccessor : SetUpService(PermissionAccessor::class.java) {
    override fun createService(application: MailApplication): Any = PermissionAccessorImpl()
}
