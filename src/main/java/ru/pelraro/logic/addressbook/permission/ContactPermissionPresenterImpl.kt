/*
 * Turns the contacts backuper on or off once the contacts permission result arrives; each call
 * gets a new backuper from the factory, and granting enables it only when contacts export is
 * configured.
 */
package ru.pelraro.logic.addressbook.permission

import ru.pelraro.addressbook.backup.SystemContactsBackuperFactory
import ru.pelraro.config.ConfigurationRepository

class ContactPermissionPresenterImpl(private val configRepo: ConfigurationRepository, private val backuperFactory: SystemContactsBackuperFactory) : ContactPermissionPresenter {
    override fun onPermissionGranted() {
        if (configRepo.configuration.contactsExportConfig.isEnabled) {
            backuperFactory.createBackuper().enable()
        } else {
            backuperFactory.createBackuper().disable()
        }
    }

    override fun onPermissionDenied() {
        backuperFactory.createBackuper().disable()
    }
}
