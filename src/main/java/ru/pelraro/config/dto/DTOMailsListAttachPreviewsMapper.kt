/*
 * Builds the mail list attachment preview settings. A private extension turns the server's folder
 * mode text into an enum, and the custom folder ids are copied into a set.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOMailsListAttachPreviewsMapper : DTOMapper<DTOConfiguration.Config, Configuration.MailsListAttachPreviewsConfig> {

    override fun map(
        from: DTOConfiguration.Config
    ): Configuration.MailsListAttachPreviewsConfig {
        // toSet drops duplicate folder ids, so a list holding the same id twice yields a
        // one-element set.
        return Configuration.MailsListAttachPreviewsConfig(
            enabledFoldersState = from.mailsListAttachesPreview.enabledInFolder.parseEnabledFoldersState(),
            customFolderIds = from.mailsListAttachesPreview.attachPreviewsCustomFolders.toSet()
        )
    }

    /**
     * Unknown mode strings, including ones in other casing, turn into NONE; only "all" and
     * "custom_folders" select other states.
     */
    private fun String.parseEnabledFoldersState(): Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState {
        return when(this) {
            "all" -> Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState.ALL
            "custom_folders" -> Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState.CUSTOM_FOLDERS
            else -> Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState.NONE
        }
    }
}
