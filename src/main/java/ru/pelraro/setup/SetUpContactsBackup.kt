/*
 * Setup step that registers contacts backup preferences and a backuper factory in the locator,
 * then waits for the actual configuration to load. When the wait ends, it checks the contacts
 * export settings against a newly created backuper. If export is off, the backuper is disabled. If
 * export is on but the backuper's mode differs from the configured mode, it syncs.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.MailApplication
import ru.pelraro.addressbook.backup.ContactsBackupPrefs
import ru.pelraro.addressbook.backup.ContactsBackupPrefsImpl
import ru.pelraro.addressbook.backup.SystemContactsBackuperFactory
import ru.pelraro.addressbook.backup.SystemContactsBackuperFactoryImpl
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.utils.Locator

class SetUpContactsBackup : SetUp {

    override fun setUp(app: MailApplication) {
        val context: Context = app
        val locator = Locator.from(context)
        locator.register(ContactsBackupPrefs::class.java,
                ContactsBackupPrefsImpl(context)
        )
        val factory = SystemContactsBackuperFactoryImpl(context)
        locator.register(SystemContactsBackuperFactory::class.java,
                factory
        )
        // The listener keeps the same factory instance that was registered above, so its backuper
        // comes from the factory that other code locates.
        InitConfigurationRepoManager.from(context)
                .addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
                    override fun onWaitingDone() {
                        val repository = ConfigurationRepository.from(app)
                        val configuration = repository.configuration
                        val config = configuration.contactsExportConfig
                        // When export is enabled and the modes already match, nothing is done.
                        with(factory.createBackuper()) {
                            if (!config.isEnabled) {
                                disable()
                            } else if (mode != config.mode) {
                                sync()
                            }
                        }
                    }
                })
    }
}
