package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.design.DesignManager
import ru.pelraro.logic.design.DesignManagerImpl

/**
 * Registers the design manager, made at once so that the stored dark theme applies at start; it
 * holds the theme manager.
 */
class SetUpDesign : SetUpService(DesignManager::class.java) {
    override fun createService(application: MailApplication): Any = DesignManagerImpl(application)
}
