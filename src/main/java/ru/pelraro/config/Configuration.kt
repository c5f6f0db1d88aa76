package ru.pelraro.config

import java.util.regex.Pattern
import ru.pelraro.calls.setup.CallsConfig
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.plates.InfoPlate
import ru.pelraro.mailapp.DTOConfiguration
import ru.pelraro.util.DarkThemeUtils

/**
 * The app configuration that the readers use, mapped from the merged DTOConfiguration.
 */
class Configuration(
    val accountsPopupConfig: AccountPopupConfig,
    val calendarTodoConfig: CalendarTodoConfig,
    val callerIdentificationConfig: CallerIdentificationConfig,
    val callsConfig: CallsConfig,
    val contactsExportConfig: ContactsExportConfig,
    val darkThemeConfig: DarkThemeConfig,
    val emailToMyselfSuggestionsConfig: EmailToMyselfSuggestionsConfig,
    val mailsListAttachPreviewsConfig: MailsListAttachPreviewsConfig,
    val newEmailPopupConfig: NewEmailPopupConfig,
    val promotedByPulsarPlates: List<PayFromLetterPlatePulsarPromoConfig>,
    val paymentCenterSettings: PaymentCenterSettings,
    val prefetcherDelayConfig: PrefetcherDelayConfig,
    val qrAuthConfig: QrAuthConfig,
    val toMyselfMetaThreadConfig: ToMyselfMetaThreadConfig,
    val senderKarmaSettings: SenderKarmaSettings,
    val marusiaEnabled: Boolean = false,
    /** The behaviour (experiment) name the server assigned, handed on with tracked purchases. */
    val behaviorName: String = "",
    val webViewEventsConfig: WebViewEventsConfig = WebViewEventsConfig(false, ""),
    val cleanMasterUrl: String = "",
    private val themePickerUrl: String = "",
    val isCookieCleanupEnabled: Boolean = false,
    val isWebViewDebuggingEnabled: Boolean = false,
    val techStat: TechStatConfig = TechStatConfig(),
    val userThemeData: UserThemeData = UserThemeData(false, emptyList()),
    val leelooDesign: LeelooDesign = LeelooDesign(false),
    val ampConfig: AmpConfig = AmpConfig("", "", "", false, 0, ""),
    val isSubmitFormEnabled: Boolean = false,
    private val threadViewActionMode: ThreadViewActionMode = ThreadViewActionMode.TOOLBAR,
    /** The personal-data processing settings (config `personal_data_processing_denial_visible`). */
    val isPrivacyAvailable: Boolean = false,
    val securitySettingsUrl: String = "",
    /** The user agreement that the registration form links (config `license_agreement.terms_of_use_url`). */
    val agreementUrl: String = "",
    val onlineBonusUrl: String = "",
    val covidUrl: String = "",
    val restorePasswordUrl: String = "",
    /** The server's config section this configuration was mapped from. */
    val mailAppConfig: DTOConfiguration.Config? = null,
    /** Where the pay-from-letter plates may show: in an opened message and in a thread (all of them, as no key limits them). */
    val platesInReadMail: Collection<PayFromLetterPlate> = PayFromLetterPlate.values().toList(),
    val platesInThread: Collection<PayFromLetterPlate> = PayFromLetterPlate.values().toList(),
    /** The fines plate's look (config `gibdd_plate_skin`) and its "check fines" page (`gibdd_plate_check_fines_url`). */
    val gibddPlateSkin: GibddPlateSkin = GibddPlateSkin.EXTENDED,
    val gibddPlateCheckFinesUrl: String = "",
    /** The receipt lines a collapsed payment-service plate shows (config `moneta_plate_max_lines`). */
    val paymentPlateMaxLines: Int = 3,
    val mailsListPaymentPlatesConfig: MailsListPaymentPlatesConfig = MailsListPaymentPlatesConfig(false, false, 0, "", false),
    /** The info plates the mail list shows (config `info_plates`), in the server's order. */
    val infoPlates: List<InfoPlate> = emptyList(),
    /** How often the accounts' inboxes are polled, in minutes (config `local_push_polling_period`); 0 polls none. */
    val localPushPollingPeriod: Int = 0,
    /** When not empty, the accounts' sessions are checked at start (config `force_logout`). */
    val forceLogoutValue: String = "",
) {

    enum class GibddPlateSkin {
        EXTENDED;

        companion object {
            fun from(name: String?): GibddPlateSkin = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: EXTENDED
        }
    }

    val mailsListPayment: MailsListPaymentPlatesConfig get() = mailsListPaymentPlatesConfig

    /** The server's settings tree has no sound key (ConfigSettingsMapper), so the sound row stays off. */
    fun isSoundSettingsEnabled(): Boolean = false

    fun getThemePickerUrl(): String = themePickerUrl

    fun getThreadViewActionMode(): ThreadViewActionMode = threadViewActionMode

    fun isMarusiaEnabled(): Boolean = marusiaEnabled

    /** The registration form follows the new (Leeloo) design. */
    val isNewDesignEnabled: Boolean get() = leelooDesign.isEnabled

    /** What the dynamic (AMP) mail body's page script is given. */
    class AmpConfig(
        val iFrameSrc: String,
        val cdnHost: String,
        val proxyHost: String,
        val isDebug: Boolean,
        val timeout: Int,
        val logTag: String,
    )

    class AccountPopupConfig(val isEnabled: Boolean, val visibleAccountsCount: Int)

    /** An installed package whose presence the app reports. */
    class PackageCheckerItem(val packageName: String)

    class CalendarTodoConfig(
        val isTasksEnabled: Boolean,
        val tasksUrl: String,
        val isOpenTasksInSeparateTask: Boolean,
        val isCalendarEnabled: Boolean,
        val calendarUrl: String,
        val isOpenCalendarInSeparateTask: Boolean,
        val urls: List<Pattern>,
    ) {
        val criticalUrlRegexps: List<Pattern> get() = urls
    }

    class CallerIdentificationConfig(val isNotificationEnabled: Boolean, val updatePeriod: Int)

    /** [mode] is the upload period in hours that the contacts backuper runs with. */
    class ContactsExportConfig(val isAutoExportEnabled: Boolean, val exportPeriod: Int) {
        val isEnabled: Boolean get() = isAutoExportEnabled
        val mode: Int get() = exportPeriod

        @JvmName("isEnabledValue")
        fun isEnabled(): Boolean = isAutoExportEnabled
    }

    class DarkThemeConfig(
        val isEnabledInSettings: Boolean,
        val isAutoEnabledInSettings: Boolean,
        val theme: DarkThemeUtils.DarkThemeSetting,
    ) {
        fun isAvailable(): Boolean = isEnabledInSettings
        fun isDarkThemeEnabled(): Boolean = isEnabledInSettings
        fun isExtended(): Boolean = isAutoEnabledInSettings
        fun isAutoAllowed(): Boolean = isAutoEnabledInSettings
        fun defaultSetting(): DarkThemeUtils.DarkThemeSetting = theme
    }

    class EmailToMyselfSuggestionsConfig(
        val dropDownListEnabledFromServer: Boolean,
        val addressBookEnabledFromServer: Boolean,
        val forceShowingEmailInDropDownListFromServer: Boolean,
        val showingEmailInAddressBookEnabledFromServer: Boolean,
    )

    class MailsListAttachPreviewsConfig(val enabledFoldersState: EnabledFoldersState, val customFolderIds: Set<Long>) {
        enum class EnabledFoldersState { ALL, CUSTOM_FOLDERS, NONE }
    }

    class NewEmailPopupConfig(
        val isEnabled: Boolean,
        val isEmailToMyselfEnabled: Boolean,
        val visibleContactsCount: Int,
        val isCreateMeetAllEnabled: Boolean = false,
    ) {
        val contactsCount: Int get() = visibleContactsCount
    }

    /** [merchantIds] (also read as [payTypes]): the merchants whose plates get the pulsar; empty means every merchant. */
    class PayFromLetterPlatePulsarPromoConfig(val plate: PayFromLetterPlate, val promoEnabled: Boolean, val merchantIds: List<String> = emptyList()) {
        val payTypes: List<String> get() = merchantIds
    }

    /**
     * The pay plates in the mail list (config `mails_list_payment_plates`). The server names no
     * plate or merchant lists here: every plate the client knows is available, a merchant counts
     * when its id is given, and none is ignored.
     */
    class MailsListPaymentPlatesConfig(
        private val previewImageEnabled: Boolean,
        private val mapEnabled: Boolean,
        private val mapZoom: Int,
        private val mapUrl: String,
        val isCloseButtonEnabled: Boolean,
    ) {
        fun previewImage(): Boolean = previewImageEnabled
        fun isMapEnabled(): Boolean = mapEnabled
        fun getMapZoom(): Int = mapZoom
        fun getMapUrl(): String = mapUrl
        fun clientAvailablePlate(plate: PayFromLetterPlate): Boolean = true
        fun isEnabled(plate: PayFromLetterPlate): Boolean = clientAvailablePlate(plate)
        fun merchantIdDefined(merchantId: String?): Boolean = !merchantId.isNullOrBlank()
        fun isMerchantAllowed(merchantId: String?): Boolean = merchantIdDefined(merchantId)
        fun ignoredMerchantId(merchantId: String?): Boolean = false
        fun isMerchantBlocked(merchantId: String?): Boolean = ignoredMerchantId(merchantId)
    }

    class PaymentCenterSettings(
        val isEnabledInAccountMenu: Boolean,
        val isUnpaidBillsCounterEnabled: Boolean,
        val url: String,
        val finesLimit: Int,
        val billsLimit: Int,
        val isQrScannerEnabled: Boolean,
    ) {
        val maxFinesCount: Int get() = finesLimit
        val maxBillsCount: Int get() = billsLimit
    }

    class PrefetcherDelayConfig(val defaultDelay: Long, val customDelays: Map<Long, Long>)

    class QrAuthConfig(
        val isWebAuthEnabled: Boolean,
        val isShowConfirmWarning: Boolean,
        val isShowDomainWarning: Boolean,
        val domainWarningMessage: String,
    ) {
        fun isEnabled(): Boolean = isWebAuthEnabled
    }

    class ToMyselfMetaThreadConfig(val isEnabledInSettings: Boolean, val subjectLimitInSymbols: Int, val subjectsMaxLines: Int)

    /** Saved-state statistics: a screen's saved Bundle at or above [bundleSizeLimit] bytes is reported. */
    class TechStatConfig(val isBundleStatEnabled: Boolean = true, val bundleSizeLimit: Int = 100 * 1024)

    class SenderKarmaSettings(val periodDays: Long, val threshold: Int)

    /** Per-account themes: each names, per place, an image URL or a colour for each screen size. */
    class UserThemeData(val isEnabled: Boolean, val themes: List<UserTheme>?) {
        class UserTheme(val name: String, val images: List<ThemeImage>?, val darkImages: List<ThemeImage>?)
        class ThemeImage(val place: String, val normal: String?, val xlarge: String?, val large: String?, val small: String?)
    }

    class LeelooDesign(val isEnabled: Boolean)

    /** Where the thread view's actions show (config `thread_view_actions_mode`): the flag and the other actions each on the toolbar or in the header. */
    enum class ThreadViewActionMode(val configName: String, private val flagOnToolbar: Boolean, private val functionsOnToolbar: Boolean) {
        TOOLBAR("toolbar", true, true),
        FUNCTIONS_ON_TOOLBAR("functions_on_toolbar", false, true),
        HEADER("header", false, false);

        fun needShowFlagOnToolbar(): Boolean = flagOnToolbar
        fun needShowFunctionOnToolbar(): Boolean = functionsOnToolbar

        companion object {
            fun from(configName: String?): ThreadViewActionMode = values().firstOrNull { it.configName == configName } ?: TOOLBAR
        }
    }
}
