/*
 * Turns the merged configuration DTO into the Configuration that readers use. Larger sections go
 * through their own mapper, and simple flags, URLs and small sections are mapped inline in one
 * constructor call. A nullable boolean counts as true only when it is exactly true, and a missing
 * string becomes an empty string, so readers never get null for those fields.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.config.WebViewEventsConfig
import ru.pelraro.logic.plates.InfoPlate
import ru.pelraro.mailapp.DTOConfiguration

/**
 * Builds the Configuration from the merged DTO through the section mappers.
 */
class DTOConfigurationMapper : DTOMapper<DTOConfiguration, Configuration> {

    /**
     * A new section mapper is created on each call. Some mappers take the whole config, and others
     * take only their own section.
     */
    override fun map(from: DTOConfiguration): Configuration {
        // behaviorName is read from the DTO itself, and every other field comes from this config
        // section, including mailAppConfig, which passes the section through whole.
        val config = from.config
        // A missing max-lines setting gives 3 payment plate lines: with isMonetaPlateMaxLinesSet
        // false, paymentPlateMaxLines is 3 whatever monetaPlateMaxLines holds. Marusia null or
        // false both give false. The karma period becomes a Long of days. An info plate with an
        // empty id takes its type's name as its id.
        return Configuration(
            accountsPopupConfig = DTOAccountPopupMapper().map(config),
            calendarTodoConfig = DTOCalendarTodoMapper().map(config.calendarTodo),
            callerIdentificationConfig = DTOCallerIdentificationMapper().map(config.callerIdentification),
            callsConfig = DTOCallsConfigMapper().map(config.calls),
            contactsExportConfig = DTOContactsExportConfigMapper().map(config),
            darkThemeConfig = DTODarkThemeConfigMapper().map(config.darkTheme),
            emailToMyselfSuggestionsConfig = DTOEmailToMyselfSuggestionMapper().map(config),
            mailsListAttachPreviewsConfig = DTOMailsListAttachPreviewsMapper().map(config),
            newEmailPopupConfig = DTONewEmailPopupMapper().map(config),
            promotedByPulsarPlates = DTOPayFromLetterPlatePulsarPromoMapper().map(config.payFromLetterPlatesPulsarPromo),
            paymentCenterSettings = DTOPaymentCenterMapper().map(config.paymentCenter),
            mailsListPaymentPlatesConfig = config.mailsListPaymentPlates.let {
                // The payment plate settings are copied field by field with no defaults, so each
                // value passes through exactly as the DTO holds it.
                Configuration.MailsListPaymentPlatesConfig(it.previewImageEnabled, it.mapEnabled, it.mapZoom, it.mapUrl, it.closeButtonEnabled)
            },
            prefetcherDelayConfig = DTOPrefetcherDelayMapper().map(config),
            qrAuthConfig = DTOQrAuthMapper().map(config),
            toMyselfMetaThreadConfig = DTOToMyselfMetathreadMapper().map(config),
            senderKarmaSettings = Configuration.SenderKarmaSettings(
                periodDays = config.senderKarmaSettings.period.toLong(),
                threshold = config.senderKarmaSettings.recognizableDeleteActionsAmount,
            ),
            marusiaEnabled = config.marusiaEnabled == true,
            behaviorName = from.behaviorName,
            webViewEventsConfig = WebViewEventsConfig(config.webviewEvent.loggingEnabled == true,
                config.webviewEvent.analyticsRegex ?: ""),
            cleanMasterUrl = config.cleanmasterUrl ?: "",
            themePickerUrl = config.themePickerUrl ?: "",
            userThemeData = Configuration.UserThemeData(config.userThemes.enabled == true, config.userThemes.themes.map { theme ->
                Configuration.UserThemeData.UserTheme(theme.name, theme.images.map(::themeImage), theme.darkImages.map(::themeImage))
            }),
            leelooDesign = Configuration.LeelooDesign(config.leelooDesign.enabled == true),
            ampConfig = config.ampSettings.let {
                // A missing AMP string becomes empty, a missing timeout becomes 0, and debug is on
                // only when it is exactly true.
                Configuration.AmpConfig(it.iframeSrc ?: "", it.cdnHost ?: "", it.proxyHost ?: "", it.debug == true,
                    it.timeout ?: 0, it.viewerLogTag ?: "")
            },
            isSubmitFormEnabled = config.submitFormEnabled == true,
            threadViewActionMode = Configuration.ThreadViewActionMode.from(config.threadViewActionsMode),
            isPrivacyAvailable = config.personalDataProcessingDenialVisible == true,
            securitySettingsUrl = config.securitySettingsUrl ?: "",
            agreementUrl = config.licenseAgreement.termsOfUseUrl ?: "",
            onlineBonusUrl = config.onlineBonusUrl ?: "",
            covidUrl = config.covidUrl ?: "",
            restorePasswordUrl = config.restoreAccessUrl ?: "",
            mailAppConfig = config,
            gibddPlateSkin = Configuration.GibddPlateSkin.from(config.gibddPlateSkin),
            gibddPlateCheckFinesUrl = config.gibddPlateCheckFinesUrl ?: "",
            paymentPlateMaxLines = if (config.isMonetaPlateMaxLinesSet) config.monetaPlateMaxLines else 3,
            // plates of a type this client doesn't know are left out
            infoPlates = config.infoPlates.mapNotNull { plate ->
                InfoPlate.Type.from(plate.type)?.let { InfoPlate(plate.id.ifEmpty { it.name }, it, plate) }
            },
            localPushPollingPeriod = config.localPushPollingPeriod,
            forceLogoutValue = config.forceLogout,
        )
    }

    /**
     * Copies one theme image's place and its size variants (normal, xlarge, large, small). The
     * same function builds both the light and the dark image lists of a theme.
     */
    private fun themeImage(image: DTOConfiguration.Config.UserThemes.Image) =
        Configuration.UserThemeData.ThemeImage(image.place, image.normal, image.xlarge, image.large, image.small)
}
