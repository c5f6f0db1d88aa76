package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.PresenterFactoryImpl

/**
 * Registers the presenter factory of the file picker, the mails tutorial and the mail screens' plates.
 */
class SetUpPresenterFactory : SetUpService(PresenterFactory::class.java) {
    override fun createService(application: MailApplication): Any = PresenterFactoryImpl(application)
}
