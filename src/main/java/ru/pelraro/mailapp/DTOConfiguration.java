/*
 * Wraps the configuration server's JSON answer in typed read-only views, with one DTONode subclass
 * per JSON object level. DTOConfiguration reads the top-level segment fields and opens the
 * "config" object as Config. Config's getters open nested objects as further node classes in the
 * same way, several levels deep, for example MassOperationsAnyFolder, then AnyFolderActions, then
 * AnyFolderHasUnreadMail. No getter caches anything: each call reads its key again, and object
 * getters build a new wrapper around the sub-object. The InfoPlate classes also adapt their JSON
 * to the CustomPlateInfo contract that plate code consumes.
 */
package ru.pelraro.mailapp;

import android.view.Gravity;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import ru.pelraro.logic.plates.CustomPlateInfo;

/**
 * The app configuration as the configuration server sends it: the segment fields and the config
 * object. Each getter reads its JSON key and gives a default (false, 0, "", empty) when the key is
 * absent; the matching isXSet tells whether the key was present.
 */
public class DTOConfiguration extends DTONode {

    /**
     * The whole answer is kept. The top-level getters below read straight from it, and getConfig
     * narrows the view to its "config" object.
     */
    public DTOConfiguration(JSONObject json) {
        super(json);
    }

    /**
     * Segment fields sit at the top level beside "config", not inside it, so they are read from
     * this node and not from Config. getSegment gives one string, while getSegments reads a
     * separate key as a string-to-string map with its own presence check.
     */
    public String getSegment() { return str("segment"); }
    public boolean isSegmentSet() { return has("segment"); }
    public Map<String, String> getSegments() { return map("segments"); }
    public boolean isSegmentsSet() { return has("segments"); }
    public String getBehaviorName() { return str("behavior_name"); }
    /**
     * config_v and cond_s come back as raw strings with no parsing. Comparing versions or
     * evaluating conditions is left to whoever reads them.
     */
    public String getConfigV() { return str("config_v"); }
    public boolean isConfigVSet() { return has("config_v"); }
    public String getCondS() { return str("cond_s"); }
    public boolean isCondSSet() { return has("cond_s"); }
    /**
     * Builds a new Config around the "config" object on every call, so a caller reading many
     * fields can hold on to one instance. The wrapper is created whether or not the key exists, so
     * only isConfigSet tells a missing object from a present one.
     */
    public Config getConfig() { return new Config(obj("config")); }
    public boolean isConfigSet() { return has("config"); }

    /**
     * Holds the feature and tuning settings. Flat values come back boxed (Boolean, Integer, Long)
     * or as String, List or Map. Nested objects come back as the node classes declared inside,
     * built fresh on each call. The constructor is package-private, so code outside this package
     * reaches a Config only through getConfig.
     */
    public static class Config extends DTONode {
        Config(JSONObject json) { super(json); }
        /**
         * Object getters like this one wrap the sub-object unconditionally. Pair them with the
         * matching isXSet to tell an absent object from an empty one.
         */
        public WebviewEvent getWebviewEvent() { return new WebviewEvent(obj("webview_event")); }
        public boolean isWebviewEventSet() { return has("webview_event"); }
        public Prebid getPrebid() { return new Prebid(obj("prebid")); }
        public boolean isPrebidSet() { return has("prebid"); }
        /**
         * Flags come back as boxed Boolean. A caller unboxing into boolean therefore depends on
         * what bool returns for an absent key; checking the isXSet companion first removes that
         * dependency.
         */
        public Boolean getOkHttpNetworkServiceEnabled() { return bool("ok_http_network_service_enabled"); }
        public boolean isOkHttpNetworkServiceEnabledSet() { return has("ok_http_network_service_enabled"); }
        /**
         * Read with lng into a Long, unlike most numeric settings here, which use integer. The key
         * names no unit, and nothing is converted.
         */
        public Long getOkHttpPingInterval() { return lng("ok_http_ping_interval"); }
        public boolean isOkHttpPingIntervalSet() { return has("ok_http_ping_interval"); }
        public Boolean getRequestDurationAnalyticsEnabled() { return bool("request_duration_analytics_enabled"); }
        public boolean isRequestDurationAnalyticsEnabledSet() { return has("request_duration_analytics_enabled"); }
        public Boolean getCrashlyticsEnabled() { return bool("crashlytics_enabled"); }
        public boolean isCrashlyticsEnabledSet() { return has("crashlytics_enabled"); }
        public Boolean getBatchPrefetchEnabled() { return bool("batch_prefetch_enabled"); }
        public boolean isBatchPrefetchEnabledSet() { return has("batch_prefetch_enabled"); }
        public Boolean getEnableSystemUseragentUpdate() { return bool("enable_system_useragent_update"); }
        public boolean isEnableSystemUseragentUpdateSet() { return has("enable_system_useragent_update"); }
        public Boolean getMovePushProcessingEnabled() { return bool("move_push_processing_enabled"); }
        public boolean isMovePushProcessingEnabledSet() { return has("move_push_processing_enabled"); }
        /**
         * clicker, dark_theme and order_status each open their own sub-object. The keys read
         * inside them are listed by the node classes further down.
         */
        public ClickerConfig getClicker() { return new ClickerConfig(obj("clicker")); }
        public boolean isClickerSet() { return has("clicker"); }
        public DarkTheme getDarkTheme() { return new DarkTheme(obj("dark_theme")); }
        public boolean isDarkThemeSet() { return has("dark_theme"); }
        /**
         * The order-status node holds a single enabled flag. Its wrapper exists even when
         * order_status is missing, so isOrderStatusSet is the presence test.
         */
        public OrderStatus getOrderStatus() { return new OrderStatus(obj("order_status")); }
        public boolean isOrderStatusSet() { return has("order_status"); }
        public Boolean getMessageStyleNotification() { return bool("message_style_notification"); }
        public boolean isMessageStyleNotificationSet() { return has("message_style_notification"); }
        /**
         * The restore-auth-flow object carries its own enabled flag beside delay and limit values.
         * It is independent of the auth_flow object read further down.
         */
        public RestoreAuthFlowConfig getRestoreAuthFlow() { return new RestoreAuthFlowConfig(obj("restore_auth_flow")); }
        public boolean isRestoreAuthFlowSet() { return has("restore_auth_flow"); }
        public Boolean getBetaChannelEnabled() { return bool("beta_channel_enabled"); }
        public boolean isBetaChannelEnabledSet() { return has("beta_channel_enabled"); }
        /**
         * Both plate values are raw strings: a skin name and a fines-check URL, handed on exactly
         * as sent, with no name or URL check here.
         */
        public String getGibddPlateSkin() { return str("gibdd_plate_skin"); }
        public boolean isGibddPlateSkinSet() { return has("gibdd_plate_skin"); }
        public String getGibddPlateCheckFinesUrl() { return str("gibdd_plate_check_fines_url"); }
        public boolean isGibddPlateCheckFinesUrlSet() { return has("gibdd_plate_check_fines_url"); }
        /**
         * An Integer line limit passed through unclamped, so a zero or negative value reaches the
         * caller unchanged.
         */
        public Integer getMonetaPlateMaxLines() { return integer("moneta_plate_max_lines"); }
        public boolean isMonetaPlateMaxLinesSet() { return has("moneta_plate_max_lines"); }
        /**
         * Payment-plate display settings live in their own object. The top-level
         * pay_from_letter_plates_pulsar_promo list further down is read independently of it.
         */
        public MailsListPaymentPlates getMailsListPaymentPlates() { return new MailsListPaymentPlates(obj("mails_list_payment_plates")); }
        public boolean isMailsListPaymentPlatesSet() { return has("mails_list_payment_plates"); }
        public String getJsonname() { return str("jsonname"); }
        public boolean isJsonnameSet() { return has("jsonname"); }
        /**
         * Trusted URLs and the internal API handlers are both string-to-string maps under separate
         * keys. This code does not interpret their entries, and trusted_urls_loading_view_enabled
         * is a third, independent flag.
         */
        public Map<String, String> getTrustedUrls() { return map("trusted_urls"); }
        public boolean isTrustedUrlsSet() { return has("trusted_urls"); }
        public Boolean getTrustedUrlsLoadingViewEnabled() { return bool("trusted_urls_loading_view_enabled"); }
        public boolean isTrustedUrlsLoadingViewEnabledSet() { return has("trusted_urls_loading_view_enabled"); }
        public Map<String, String> getInternalApiUrlsHandlers() { return map("internal_api_urls_handlers"); }
        public boolean isInternalApiUrlsHandlersSet() { return has("internal_api_urls_handlers"); }
        public NotificationSmartReplies getNotificationSmartReplies() { return new NotificationSmartReplies(obj("notification_smart_replies")); }
        public boolean isNotificationSmartRepliesSet() { return has("notification_smart_replies"); }
        /**
         * tech_stats, qr_auth and auth_flow each open their own node. auth_flow nests further
         * objects inside it.
         */
        public TechStats getTechStats() { return new TechStats(obj("tech_stats")); }
        public boolean isTechStatsSet() { return has("tech_stats"); }
        public QrAuth getQrAuth() { return new QrAuth(obj("qr_auth")); }
        public boolean isQrAuthSet() { return has("qr_auth"); }
        public AuthFlow getAuthFlow() { return new AuthFlow(obj("auth_flow")); }
        public boolean isAuthFlowSet() { return has("auth_flow"); }
        /**
         * Unlike the other object getters, promo comes back as the raw JSONObject with no node
         * wrapper. Callers read its keys themselves and get whatever obj yields when it is
         * missing.
         */
        public JSONObject getPromo() { return obj("promo"); }
        public boolean isPromoSet() { return has("promo"); }
        public Resources getResources() { return new Resources(obj("resources")); }
        public boolean isResourcesSet() { return has("resources"); }
        /**
         * use_common_mail_list and use_reference_table are independent switches; this code sets no
         * precedence between them.
         */
        public Boolean getUseCommonMailList() { return bool("use_common_mail_list"); }
        public boolean isUseCommonMailListSet() { return has("use_common_mail_list"); }
        public Boolean getUseReferenceTable() { return bool("use_reference_table"); }
        public boolean isUseReferenceTableSet() { return has("use_reference_table"); }
        /**
         * The JSON key carries an is_ prefix (is_using_js_calculated_height) that the getter name
         * drops. Search for the key text, not the getter name, when tracing it.
         */
        public Boolean getUsingJsCalculatedHeight() { return bool("is_using_js_calculated_height"); }
        public boolean isUsingJsCalculatedHeightSet() { return has("is_using_js_calculated_height"); }
        /**
         * A run of URL settings follows, all plain strings. None is checked here for a scheme or a
         * host.
         */
        public String getRestoreAccessUrl() { return str("restore_access_url"); }
        public boolean isRestoreAccessUrlSet() { return has("restore_access_url"); }
        public String getCleanmasterUrl() { return str("cleanmaster_url"); }
        public boolean isCleanmasterUrlSet() { return has("cleanmaster_url"); }
        public String getCovidUrl() { return str("covid_url"); }
        public boolean isCovidUrlSet() { return has("covid_url"); }
        public String getThemePickerUrl() { return str("theme_picker_url"); }
        public boolean isThemePickerUrlSet() { return has("theme_picker_url"); }
        public String getOnlineBonusUrl() { return str("online_bonus_url"); }
        public boolean isOnlineBonusUrlSet() { return has("online_bonus_url"); }
        /**
         * The payment center object includes the unpaid-bills counter switch and its fines and
         * bills limits. The app_sync object further down carries a separate unpaid_bills_counter
         * Integer under a different key.
         */
        public PaymentCenterSettings getPaymentCenter() { return new PaymentCenterSettings(obj("payment_center")); }
        public boolean isPaymentCenterSet() { return has("payment_center"); }
        /**
         * The EULA URL and use_new_eula_strings are separate keys, and neither depends on the
         * other in this code.
         */
        public String getEulaUrl() { return str("eula_url"); }
        public boolean isEulaUrlSet() { return has("eula_url"); }
        public Boolean getUseNewEulaStrings() { return bool("use_new_eula_strings"); }
        public boolean isUseNewEulaStringsSet() { return has("use_new_eula_strings"); }
        public Boolean getAllowRegistrationsWithoutPhone() { return bool("allow_registrations_without_phone"); }
        public boolean isAllowRegistrationsWithoutPhoneSet() { return has("allow_registrations_without_phone"); }
        public Boolean getLightMode() { return bool("light_mode"); }
        public boolean isLightModeSet() { return has("light_mode"); }
        public Boolean getDisableServiceWorker() { return bool("disable_service_worker"); }
        public boolean isDisableServiceWorkerSet() { return has("disable_service_worker"); }
        public Boolean getUnsubscribeEnabled() { return bool("unsubscribe_enabled"); }
        public boolean isUnsubscribeEnabledSet() { return has("unsubscribe_enabled"); }
        public String getSecuritySettingsUrl() { return str("security_settings_url"); }
        public boolean isSecuritySettingsUrlSet() { return has("security_settings_url"); }
        /**
         * The domains come back as one unsplit string; this getter does no splitting into a list.
         */
        public String getSecuritySettingsDomains() { return str("security_settings_domains"); }
        public boolean isSecuritySettingsDomainsSet() { return has("security_settings_domains"); }
        public Boolean getShowRemoveDialogInMailView() { return bool("show_remove_dialog_in_mail_view"); }
        public boolean isShowRemoveDialogInMailViewSet() { return has("show_remove_dialog_in_mail_view"); }
        public Boolean getSanitizeHtmlEnabled() { return bool("sanitize_html_enabled"); }
        public boolean isSanitizeHtmlEnabledSet() { return has("sanitize_html_enabled"); }
        public Boolean getCheckFacebookInstalled() { return bool("check_facebook_installed"); }
        public boolean isCheckFacebookInstalledSet() { return has("check_facebook_installed"); }
        public Boolean getDataAttributesExtractionEnabled() { return bool("data_attributes_extraction_enabled"); }
        public boolean isDataAttributesExtractionEnabledSet() { return has("data_attributes_extraction_enabled"); }
        public Boolean getAddContactFooterEnabled() { return bool("add_contact_footer_enabled"); }
        public boolean isAddContactFooterEnabledSet() { return has("add_contact_footer_enabled"); }
        public Boolean getReadPushButtonShow() { return bool("read_push_button_show"); }
        public boolean isReadPushButtonShowSet() { return has("read_push_button_show"); }
        public Boolean getPushActionIconAllowed() { return bool("push_action_icon_allowed"); }
        public boolean isPushActionIconAllowedSet() { return has("push_action_icon_allowed"); }
        public Boolean getLibverifyEnabled() { return bool("libverify_enabled"); }
        public boolean isLibverifyEnabledSet() { return has("libverify_enabled"); }
        public Boolean getRecaptchaEnabled() { return bool("recaptcha_enabled"); }
        public boolean isRecaptchaEnabledSet() { return has("recaptcha_enabled"); }
        public Boolean getMsgBodyAdBlockEnabled() { return bool("msg_body_ad_block_enabled"); }
        public boolean isMsgBodyAdBlockEnabledSet() { return has("msg_body_ad_block_enabled"); }
        /**
         * The key name carries the unit, seconds, and no getter here converts units. A caller
         * passing it to millisecond APIs has to scale it first, for example 30 becomes 30000.
         */
        public Integer getConnectionSamplingPeriodSeconds() { return integer("connection_sampling_period_seconds"); }
        public boolean isConnectionSamplingPeriodSecondsSet() { return has("connection_sampling_period_seconds"); }
        public Boolean getLogsInCrashReportEnabled() { return bool("logs_in_crash_report_enabled"); }
        public boolean isLogsInCrashReportEnabledSet() { return has("logs_in_crash_report_enabled"); }
        public Boolean getUserDataRefreshEnabled() { return bool("user_data_refresh_enabled"); }
        public boolean isUserDataRefreshEnabledSet() { return has("user_data_refresh_enabled"); }
        public Boolean getSubmitFormEnabled() { return bool("submit_form_enabled"); }
        public boolean isSubmitFormEnabledSet() { return has("submit_form_enabled"); }
        public Boolean getSafetyVerificationEnabled() { return bool("safety_verification_enabled"); }
        public boolean isSafetyVerificationEnabledSet() { return has("safety_verification_enabled"); }
        /**
         * change_category, schedule and app_sync open nested nodes. Their values are read by the
         * classes of the same names below.
         */
        public ChangeCategoryConfig getChangeCategory() { return new ChangeCategoryConfig(obj("change_category")); }
        public boolean isChangeCategorySet() { return has("change_category"); }
        public ScheduleSendConfig getSchedule() { return new ScheduleSendConfig(obj("schedule")); }
        public boolean isScheduleSet() { return has("schedule"); }
        public AppSyncConfig getAppSync() { return new AppSyncConfig(obj("app_sync")); }
        public boolean isAppSyncSet() { return has("app_sync"); }
        /**
         * shrink_enabled is only the switch. The size limit and soft-mode period are separate
         * Integers further down, in shrink_attachments_limit_size_mb and
         * shrink_soft_mode_period_in_days.
         */
        public Boolean getShrinkEnabled() { return bool("shrink_enabled"); }
        public boolean isShrinkEnabledSet() { return has("shrink_enabled"); }
        /**
         * Select-all has one flag for folders in general and one for trash. Neither is derived
         * from the other here.
         */
        public Boolean getRealSelectAllEnabled() { return bool("real_select_all_enabled"); }
        public boolean isRealSelectAllEnabledSet() { return has("real_select_all_enabled"); }
        public Boolean getRealSelectAllEnabledInTrash() { return bool("real_select_all_enabled_in_trash"); }
        public boolean isRealSelectAllEnabledInTrashSet() { return has("real_select_all_enabled_in_trash"); }
        /**
         * The minimum browser version stays a string. Any comparison of version parts is the
         * caller's job, since nothing here splits or parses it.
         */
        public String getMinSupportedSbrowserVersion() { return str("min_supported_sbrowser_version"); }
        public boolean isMinSupportedSbrowserVersionSet() { return has("min_supported_sbrowser_version"); }
        public Boolean getUnifiedAttachDownloadEnabled() { return bool("unified_attach_download_enabled"); }
        public boolean isUnifiedAttachDownloadEnabledSet() { return has("unified_attach_download_enabled"); }
        public Boolean getPersonalDataProcessingDenialVisible() { return bool("personal_data_processing_denial_visible"); }
        public boolean isPersonalDataProcessingDenialVisibleSet() { return has("personal_data_processing_denial_visible"); }
        public Boolean getCloudUploadEnabled() { return bool("cloud_upload_enabled"); }
        public boolean isCloudUploadEnabledSet() { return has("cloud_upload_enabled"); }
        /**
         * Both DKIM values are strings. dkim_warning is not read as a Boolean, so its values are
         * interpreted by the caller.
         */
        public String getDkimWarning() { return str("dkim_warning"); }
        public boolean isDkimWarningSet() { return has("dkim_warning"); }
        public String getDefaultDkimMoreUrl() { return str("default_dkim_more_url"); }
        public boolean isDefaultDkimMoreUrlSet() { return has("default_dkim_more_url"); }
        /**
         * smart_reply_enabled is a flat flag, while fast_reply opens a node of its own. The two
         * are read from unrelated keys.
         */
        public Boolean getSmartReplyEnabled() { return bool("smart_reply_enabled"); }
        public boolean isSmartReplyEnabledSet() { return has("smart_reply_enabled"); }
        public FastReply getFastReply() { return new FastReply(obj("fast_reply")); }
        public boolean isFastReplySet() { return has("fast_reply"); }
        public Boolean getBackendQuoteEnabled() { return bool("backend_quote_enabled"); }
        public boolean isBackendQuoteEnabledSet() { return has("backend_quote_enabled"); }
        /**
         * The JSON key is spelled server_quotation_trashold, while the getter and presence check
         * say Threshold. A search for the key needs that spelling, and renaming the getter leaves
         * the key untouched.
         */
        public Integer getServerQuotationThreshold() { return integer("server_quotation_trashold"); }
        public boolean isServerQuotationThresholdSet() { return has("server_quotation_trashold"); }
        public Integer getDrawerScrollAngle() { return integer("drawer_scroll_angle"); }
        public boolean isDrawerScrollAngleSet() { return has("drawer_scroll_angle"); }
        public Boolean getFirebasePerformanceEnabled() { return bool("firebase_performance_enabled"); }
        public boolean isFirebasePerformanceEnabledSet() { return has("firebase_performance_enabled"); }
        public Boolean getAuthTypePreferenceEnabled() { return bool("auth_type_preference_enabled"); }
        public boolean isAuthTypePreferenceEnabledSet() { return has("auth_type_preference_enabled"); }
        public Boolean getSanitizeCookieRedirectEnabled() { return bool("sanitize_cookie_redirect_enabled"); }
        public boolean isSanitizeCookieRedirectEnabledSet() { return has("sanitize_cookie_redirect_enabled"); }
        public CalendarTodo getCalendarTodo() { return new CalendarTodo(obj("calendar_todo")); }
        public boolean isCalendarTodoSet() { return has("calendar_todo"); }
        public LicenseAgreement getLicenseAgreement() { return new LicenseAgreement(obj("license_agreement")); }
        public boolean isLicenseAgreementSet() { return has("license_agreement"); }
        /**
         * out_date_period and glide_cache_size_kb are plain Integers. Only the second names a unit
         * in its key, and neither is scaled here.
         */
        public Integer getOutDatePeriod() { return integer("out_date_period"); }
        public boolean isOutDatePeriodSet() { return has("out_date_period"); }
        public Integer getGlideCacheSizeKb() { return integer("glide_cache_size_kb"); }
        public boolean isGlideCacheSizeKbSet() { return has("glide_cache_size_kb"); }
        /**
         * Read as a Long from sending_outdate_period_s. The Seconds in the getter name mirrors the
         * key's _s ending, and no conversion is applied.
         */
        public Long getSendingOutdatePeriodSeconds() { return lng("sending_outdate_period_s"); }
        public boolean isSendingOutdatePeriodSecondsSet() { return has("sending_outdate_period_s"); }
        /**
         * The three default bandwidth values are read independently. Nothing here checks that poor
         * ≤ moderate ≤ good, so a caller relying on that order has to check it.
         */
        public Integer getDefaultPoorBandwidth() { return integer("default_poor_bandwidth"); }
        public boolean isDefaultPoorBandwidthSet() { return has("default_poor_bandwidth"); }
        public Integer getDefaultModerateBandwidth() { return integer("default_moderate_bandwidth"); }
        public boolean isDefaultModerateBandwidthSet() { return has("default_moderate_bandwidth"); }
        public Integer getDefaultGoodBandwidth() { return integer("default_good_bandwidth"); }
        public boolean isDefaultGoodBandwidthSet() { return has("default_good_bandwidth"); }
        /**
         * The polling period is an Integer whose key names no unit.
         */
        public Integer getLocalPushPollingPeriod() { return integer("local_push_polling_period"); }
        public boolean isLocalPushPollingPeriodSet() { return has("local_push_polling_period"); }
        /**
         * force_logout is read as a string, not a Boolean, so what its values mean is up to the
         * caller.
         */
        public String getForceLogout() { return str("force_logout"); }
        public String getAllowedAdsManagement() { return str("allowed_ads_management"); }
        public boolean isAllowedAdsManagementSet() { return has("allowed_ads_management"); }
        /**
         * The AMP settings object is read by AmpConfig; the flags after it are independent flat
         * keys.
         */
        public AmpConfig getAmpSettings() { return new AmpConfig(obj("amp_settings")); }
        public boolean isAmpSettingsSet() { return has("amp_settings"); }
        public Boolean getWebviewMixedSourcesEnabled() { return bool("webview_mixed_sources_enabled"); }
        public boolean isWebviewMixedSourcesEnabledSet() { return has("webview_mixed_sources_enabled"); }
        public Boolean getMoneyTransferEnabled() { return bool("money_transfer_enabled"); }
        public boolean isMoneyTransferEnabledSet() { return has("money_transfer_enabled"); }
        public Boolean getRadarsEnabled() { return bool("radars_enabled"); }
        public boolean isRadarsEnabledSet() { return has("radars_enabled"); }
        public Boolean getFacebookAnalyticsEnabled() { return bool("facebook_analytics_enabled"); }
        public boolean isFacebookAnalyticsEnabledSet() { return has("facebook_analytics_enabled"); }
        public Boolean getShopfullyEnabled() { return bool("shopfully_enabled"); }
        public boolean isShopfullyEnabledSet() { return has("shopfully_enabled"); }
        public OAuthButtonConfig getOauthButton() { return new OAuthButtonConfig(obj("oauth_button")); }
        public boolean isOauthButtonSet() { return has("oauth_button"); }
        /**
         * metathreads and metathread_to_myself are separate objects with separate node types. The
         * second can also be reached through getToMyselfMetaThreadConfig further down.
         */
        public MetaThreadConfig getMetathreads() { return new MetaThreadConfig(obj("metathreads")); }
        public boolean isMetathreadsSet() { return has("metathreads"); }
        public ToMyselfMetaThreadConfig getMetathreadToMyself() { return new ToMyselfMetaThreadConfig(obj("metathread_to_myself")); }
        public boolean isMetathreadToMyselfSet() { return has("metathread_to_myself"); }
        /**
         * Mass operations are configured twice, once for any folder and once for search, each with
         * its own class tree of the same shape. A change to one shape needs repeating in the other
         * to keep them parallel.
         */
        public MassOperationsAnyFolder getMassOperationsAnyFolder() { return new MassOperationsAnyFolder(obj("mass_operations_any_folder")); }
        public boolean isMassOperationsAnyFolderSet() { return has("mass_operations_any_folder"); }
        public MassOperationsSearch getMassOperationsSearch() { return new MassOperationsSearch(obj("mass_operations_search")); }
        public boolean isMassOperationsSearchSet() { return has("mass_operations_search"); }
        /**
         * The three remove-after-spam values are independent keys. The granted-by-default and
         * newsletters-only flags are not tied to remove_after_spam_enabled here.
         */
        public Boolean getRemoveAfterSpamEnabled() { return bool("remove_after_spam_enabled"); }
        public boolean isRemoveAfterSpamEnabledSet() { return has("remove_after_spam_enabled"); }
        public Boolean getRemoveAfterSpamGrantedByDefault() { return bool("remove_after_spam_granted_by_default"); }
        public boolean isRemoveAfterSpamGrantedByDefaultSet() { return has("remove_after_spam_granted_by_default"); }
        public Boolean getRemoveAfterSpamNewslettersOnly() { return bool("remove_after_spam_newsletters_only"); }
        public boolean isRemoveAfterSpamNewslettersOnlySet() { return has("remove_after_spam_newsletters_only"); }
        public EditModeTutorial getEditModeTutorial() { return new EditModeTutorial(obj("edit_mode_tutorial")); }
        public boolean isEditModeTutorialSet() { return has("edit_mode_tutorial"); }
        public String getImapRedirect() { return str("imap_redirect"); }
        public boolean isImapRedirectSet() { return has("imap_redirect"); }
        public Boolean getShowCalendarThumbnailHtml() { return bool("show_calendar_thumbnail_html"); }
        public boolean isShowCalendarThumbnailHtmlSet() { return has("show_calendar_thumbnail_html"); }
        public Boolean getRequestPhonePermissions() { return bool("request_phone_permissions"); }
        public boolean isRequestPhonePermissionsSet() { return has("request_phone_permissions"); }
        /**
         * The thread view actions mode is a free string; any mapping to a mode happens outside
         * this getter.
         */
        public String getThreadViewActionsMode() { return str("thread_view_actions_mode"); }
        public boolean isThreadViewActionsModeSet() { return has("thread_view_actions_mode"); }
        public Highlights getHighlights() { return new Highlights(obj("highlights")); }
        public boolean isHighlightsSet() { return has("highlights"); }
        /**
         * bar_actions opens a node whose only content is a raw JSONObject; see BarActions.
         */
        public BarActions getBarActions() { return new BarActions(obj("bar_actions")); }
        public boolean isBarActionsSet() { return has("bar_actions"); }
        public QuickActionsTutorial getQuickActionsTutorial() { return new QuickActionsTutorial(obj("quick_actions_tutorial")); }
        public boolean isQuickActionsTutorialSet() { return has("quick_actions_tutorial"); }
        public Boolean getNotificationFilterEnabled() { return bool("notification_filter_enabled"); }
        public boolean isNotificationFilterEnabledSet() { return has("notification_filter_enabled"); }
        /**
         * The shrink and prefetch limits name megabytes in their keys and come back as those raw
         * Integers. A value of 10 stays 10, so converting to bytes is the caller's work.
         */
        public Integer getShrinkAttachmentsLimitSizeMb() { return integer("shrink_attachments_limit_size_mb"); }
        public boolean isShrinkAttachmentsLimitSizeMbSet() { return has("shrink_attachments_limit_size_mb"); }
        public Integer getPrefetchAttachmentsLimitSizeMb() { return integer("prefetch_attachments_limit_size_mb"); }
        public boolean isPrefetchAttachmentsLimitSizeMbSet() { return has("prefetch_attachments_limit_size_mb"); }
        public Integer getShrinkSoftModePeriodInDays() { return integer("shrink_soft_mode_period_in_days"); }
        public boolean isShrinkSoftModePeriodInDaysSet() { return has("shrink_soft_mode_period_in_days"); }
        public Boolean getMailCloudSectionEnabled() { return bool("mail_cloud_section_enabled"); }
        public boolean isMailCloudSectionEnabledSet() { return has("mail_cloud_section_enabled"); }
        /**
         * A sync period whose key names seconds, returned unscaled as an Integer.
         */
        public Integer getCloudSpaceSyncPeriodInSeconds() { return integer("cloud_space_sync_period_in_seconds"); }
        public boolean isCloudSpaceSyncPeriodInSecondsSet() { return has("cloud_space_sync_period_in_seconds"); }
        public NotificationFilterPromo getNotificationFilterPromo() { return new NotificationFilterPromo(obj("notification_filter_promo")); }
        public boolean isNotificationFilterPromoSet() { return has("notification_filter_promo"); }
        public Boolean getLibverifyPushesPassEnabled() { return bool("libverify_pushes_pass_enabled"); }
        public boolean isLibverifyPushesPassEnabledSet() { return has("libverify_pushes_pass_enabled"); }
        /**
         * important_letter_reminder, menu_item_promo, bonus_offline, sender_karma_settings and
         * app_update each open a node of their own, built fresh on each call.
         */
        public ImportantLetterReminder getImportantLetterReminder() { return new ImportantLetterReminder(obj("important_letter_reminder")); }
        public boolean isImportantLetterReminderSet() { return has("important_letter_reminder"); }
        public MenuItemPromo getMenuItemPromo() { return new MenuItemPromo(obj("menu_item_promo")); }
        public boolean isMenuItemPromoSet() { return has("menu_item_promo"); }
        public BonusOffline getBonusOffline() { return new BonusOffline(obj("bonus_offline")); }
        public boolean isBonusOfflineSet() { return has("bonus_offline"); }
        public SenderKarmaSettings getSenderKarmaSettings() { return new SenderKarmaSettings(obj("sender_karma_settings")); }
        public boolean isSenderKarmaSettingsSet() { return has("sender_karma_settings"); }
        public AppUpdate getAppUpdate() { return new AppUpdate(obj("app_update")); }
        public boolean isAppUpdateSet() { return has("app_update"); }
        public Boolean getMapPlateEnabled() { return bool("map_plate_enabled"); }
        public boolean isMapPlateEnabledSet() { return has("map_plate_enabled"); }
        public Boolean getUseJsonLd() { return bool("use_json_ld"); }
        public boolean isUseJsonLdSet() { return has("use_json_ld"); }
        public WelcomeLoginScreen getWelcomeLoginScreen() { return new WelcomeLoginScreen(obj("welcome_login_screen")); }
        public boolean isWelcomeLoginScreenSet() { return has("welcome_login_screen"); }
        public Boolean getThirdPartyCookiesEnabled() { return bool("third_party_cookies_enabled"); }
        public boolean isThirdPartyCookiesEnabledSet() { return has("third_party_cookies_enabled"); }
        public LeelooDesign getLeelooDesign() { return new LeelooDesign(obj("leeloo_design")); }
        public boolean isLeelooDesignSet() { return has("leeloo_design"); }
        public UserThemes getUserThemes() { return new UserThemes(obj("user_themes")); }
        public boolean isUserThemesSet() { return has("user_themes"); }
        public Boolean getAppCenterEnabled() { return bool("app_center_enabled"); }
        public boolean isAppCenterEnabledSet() { return has("app_center_enabled"); }
        public Boolean getHockeyAppEnabled() { return bool("hockey_app_enabled"); }
        public boolean isHockeyAppEnabledSet() { return has("hockey_app_enabled"); }
        public Boolean getAliasesEnabled() { return bool("aliases_enabled"); }
        public boolean isAliasesEnabledSet() { return has("aliases_enabled"); }
        public EmailToMyselfSuggestions getEmailToMyselfSuggestions() { return new EmailToMyselfSuggestions(obj("email_to_myself_suggestions")); }
        public boolean isEmailToMyselfSuggestionsSet() { return has("email_to_myself_suggestions"); }
        public Boolean getWebviewDomStorageEnabled() { return bool("webview_dom_storage_enabled"); }
        public boolean isWebviewDomStorageEnabledSet() { return has("webview_dom_storage_enabled"); }
        public NewEmailPopup getNewEmailPopup() { return new NewEmailPopup(obj("new_email_popup")); }
        public boolean isNewEmailPopupSet() { return has("new_email_popup"); }
        public AccountsPopup getAccountsPopup() { return new AccountsPopup(obj("accounts_popup")); }
        public boolean isAccountsPopupSet() { return has("accounts_popup"); }
        /**
         * suggests_from_clipboard wraps only one nested object, new_mail_suggests, so the values
         * sit two levels below Config.
         */
        public SuggestsFromClipboard getSuggestsFromClipboard() { return new SuggestsFromClipboard(obj("suggests_from_clipboard")); }
        public boolean isSuggestsFromClipboardSet() { return has("suggests_from_clipboard"); }
        public MailsListAttachesPreview getMailsListAttachesPreview() { return new MailsListAttachesPreview(obj("mails_list_attaches_preview")); }
        public boolean isMailsListAttachesPreviewSet() { return has("mails_list_attaches_preview"); }
        /**
         * The prefetcher delay object holds a default plus per-folder overrides, read as text; see
         * MailsListPrefetcherDelay.
         */
        public MailsListPrefetcherDelay getMailsListPrefetcherDelay() { return new MailsListPrefetcherDelay(obj("mails_list_prefetcher_delay")); }
        public boolean isMailsListPrefetcherDelaySet() { return has("mails_list_prefetcher_delay"); }
        public ContactsExport getContactsExport() { return new ContactsExport(obj("contacts_export")); }
        public boolean isContactsExportSet() { return has("contacts_export"); }
        public Boolean getMarusiaEnabled() { return bool("marusia_enabled"); }
        public boolean isMarusiaEnabledSet() { return has("marusia_enabled"); }
        public Calls getCalls() { return new Calls(obj("calls")); }
        public boolean isCallsSet() { return has("calls"); }
        public CallerIdentification getCallerIdentification() { return new CallerIdentification(obj("caller_identification")); }
        public boolean isCallerIdentificationSet() { return has("caller_identification"); }
        /**
         * A second name for getMetathreadToMyself. Both read metathread_to_myself and build a new
         * wrapper per call, so they return distinct but equivalent objects.
         */
        public ToMyselfMetaThreadConfig getToMyselfMetaThreadConfig() { return getMetathreadToMyself(); }
        /**
         * Lists are built by objects with the node constructor as the factory. Each element of the
         * pay_from_letter_plates_pulsar_promo array becomes one PayFromLetterPlatesPulsarPromo.
         */
        public List<PayFromLetterPlatesPulsarPromo> getPayFromLetterPlatesPulsarPromo() { return objects("pay_from_letter_plates_pulsar_promo", PayFromLetterPlatesPulsarPromo::new); }
        /**
         * Each element of info_plates becomes an InfoPlate. InfoPlate implements CustomPlateInfo,
         * so plate code can consume the server JSON without knowing its keys.
         */
        public List<InfoPlate> getInfoPlates() { return objects("info_plates", InfoPlate::new); }

        /**
         * A logging toggle and an analytics pattern kept as a string. The pattern is not compiled
         * here, so a malformed expression is not caught when the config is read.
         */
        public static class WebviewEvent extends DTONode {
            WebviewEvent(JSONObject json) { super(json); }
            public Boolean getLoggingEnabled() { return bool("logging_enabled"); }
            public boolean isLoggingEnabledSet() { return has("logging_enabled"); }
            public String getAnalyticsRegex() { return str("analytics_regex"); }
            public boolean isAnalyticsRegexSet() { return has("analytics_regex"); }
        }

        /**
         * The two config ids are opaque strings read apart from enabled. An id can therefore be
         * present while the flag is off or absent.
         */
        public static class Prebid extends DTONode {
            Prebid(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public String getBannerConfigId() { return str("banner_config_id"); }
            public boolean isBannerConfigIdSet() { return has("banner_config_id"); }
            public String getInterstitialConfigId() { return str("interstitial_config_id"); }
            public boolean isInterstitialConfigIdSet() { return has("interstitial_config_id"); }
        }

        /**
         * link_url and api_url are independent strings beside the enabled flag; this code ties
         * none of them to another.
         */
        public static class ClickerConfig extends DTONode {
            ClickerConfig(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public String getLinkUrl() { return str("link_url"); }
            public boolean isLinkUrlSet() { return has("link_url"); }
            public String getApiUrl() { return str("api_url"); }
            public boolean isApiUrlSet() { return has("api_url"); }
        }

        /**
         * Each value is exposed twice: getX returns it, and isEnabled or isAutoEnabled is an alias
         * for that value, while isXSet reports presence. isAutoEnabled() and isAutoEnabledSet()
         * thus answer different questions despite their similar names.
         */
        public static class DarkTheme extends DTONode {
            DarkTheme(JSONObject json) { super(json); }
            public Boolean getDarkThemeEnabled() { return bool("dark_theme_enabled"); }
            public boolean isDarkThemeEnabledSet() { return has("dark_theme_enabled"); }
            public Boolean getAutoEnabled() { return bool("auto_enabled"); }
            public boolean isAutoEnabledSet() { return has("auto_enabled"); }
            public String getDefaultState() { return str("default_state"); }
            public boolean isDefaultStateSet() { return has("default_state"); }
            public Boolean isEnabled() { return getDarkThemeEnabled(); }
            public Boolean isAutoEnabled() { return getAutoEnabled(); }
            /**
             * Another name for getDefaultState; both read default_state as a string.
             */
            public String getTheme() { return getDefaultState(); }
        }

        public static class OrderStatus extends DTONode {
            OrderStatus(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
        }

        /**
         * The delay and show limit are Integers with no unit or bound applied here.
         * force_service_chooser is an independent flag.
         */
        public static class RestoreAuthFlowConfig extends DTONode {
            RestoreAuthFlowConfig(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getMinimumDelay() { return integer("minimum_delay"); }
            public boolean isMinimumDelaySet() { return has("minimum_delay"); }
            public Boolean getForceServiceChooser() { return bool("force_service_chooser"); }
            public boolean isForceServiceChooserSet() { return has("force_service_chooser"); }
            public Integer getMaxShowLimit() { return integer("max_show_limit"); }
            public boolean isMaxShowLimitSet() { return has("max_show_limit"); }
        }

        /**
         * The map zoom is an Integer and the map URL a string. Whether map_enabled gates them is
         * decided by the caller, not here.
         */
        public static class MailsListPaymentPlates extends DTONode {
            MailsListPaymentPlates(JSONObject json) { super(json); }
            public Boolean getPreviewImageEnabled() { return bool("preview_image_enabled"); }
            public boolean isPreviewImageEnabledSet() { return has("preview_image_enabled"); }
            public Boolean getMapEnabled() { return bool("map_enabled"); }
            public boolean isMapEnabledSet() { return has("map_enabled"); }
            public Integer getMapZoom() { return integer("map_zoom"); }
            public boolean isMapZoomSet() { return has("map_zoom"); }
            public String getMapUrl() { return str("map_url"); }
            public boolean isMapUrlSet() { return has("map_url"); }
            public Boolean getCloseButtonEnabled() { return bool("close_button_enabled"); }
            public boolean isCloseButtonEnabledSet() { return has("close_button_enabled"); }
        }

        /**
         * The retry settings mix types: retry_delay is an Integer, while send_delay is read as a
         * Long. A retries_amount_limit of 0 is passed through as 0, not replaced.
         */
        public static class NotificationSmartReplies extends DTONode {
            NotificationSmartReplies(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Boolean getMarkReadEnabled() { return bool("mark_read_enabled"); }
            public boolean isMarkReadEnabledSet() { return has("mark_read_enabled"); }
            public String getActionOnSelect() { return str("action_on_select"); }
            public boolean isActionOnSelectSet() { return has("action_on_select"); }
            public Integer getRetriesAmountLimit() { return integer("retries_amount_limit"); }
            public boolean isRetriesAmountLimitSet() { return has("retries_amount_limit"); }
            public Integer getRetryDelay() { return integer("retry_delay"); }
            public boolean isRetryDelaySet() { return has("retry_delay"); }
            public Long getSendDelay() { return lng("send_delay"); }
            public boolean isSendDelaySet() { return has("send_delay"); }
        }

        /**
         * Two Integer thresholds, read from keys that name activity and fragment bundles. The keys
         * name no unit.
         */
        public static class TechStats extends DTONode {
            TechStats(JSONObject json) { super(json); }
            public Integer getActivityBundleConsiderableSize() { return integer("activity_bundle_considerable_size"); }
            public boolean isActivityBundleConsiderableSizeSet() { return has("activity_bundle_considerable_size"); }
            public Integer getFragmentBundleConsiderableSize() { return integer("fragment_bundle_considerable_size"); }
            public boolean isFragmentBundleConsiderableSizeSet() { return has("fragment_bundle_considerable_size"); }
        }

        /**
         * Each Boolean has an isX alias that returns the value, not presence.
         * domain_warning_message has only a value getter and is read as a string.
         */
        public static class QrAuth extends DTONode {
            QrAuth(JSONObject json) { super(json); }
            public Boolean getWebAuthEnabled() { return bool("web_auth_enabled"); }
            public boolean isWebAuthEnabledSet() { return has("web_auth_enabled"); }
            public Boolean getShowConfirmWarning() { return bool("show_confirm_warning"); }
            public boolean isShowConfirmWarningSet() { return has("show_confirm_warning"); }
            public Boolean getShowDomainWarning() { return bool("show_domain_warning"); }
            public boolean isShowDomainWarningSet() { return has("show_domain_warning"); }
            public String getHelpNoAccount() { return str("help_no_account"); }
            public boolean isHelpNoAccountSet() { return has("help_no_account"); }
            public Boolean isWebAuthEnabled() { return getWebAuthEnabled(); }
            public Boolean isShowConfirmWarning() { return getShowConfirmWarning(); }
            public Boolean isShowDomainWarning() { return getShowDomainWarning(); }
            public String getDomainWarningMessage() { return str("domain_warning_message"); }
        }

        /**
         * Besides its own flags and strings, this node opens two_step_auth, smartlock and
         * account_manager as nested nodes. The suppress-OAuth values for new and existing logins
         * are strings, not Booleans, so their format is interpreted by the caller.
         */
        public static class AuthFlow extends DTONode {
            AuthFlow(JSONObject json) { super(json); }
            public TwoStepAuth getTwoStepAuth() { return new TwoStepAuth(obj("two_step_auth")); }
            public boolean isTwoStepAuthSet() { return has("two_step_auth"); }
            public Boolean getEmailServicesLocaleIndependentEnabled() { return bool("email_services_locale_independent_enabled"); }
            public boolean isEmailServicesLocaleIndependentEnabledSet() { return has("email_services_locale_independent_enabled"); }
            public Boolean getCodeAuthEnabled() { return bool("code_auth_enabled"); }
            public boolean isCodeAuthEnabledSet() { return has("code_auth_enabled"); }
            public String getCodeAuthUrl() { return str("code_auth_url"); }
            public boolean isCodeAuthUrlSet() { return has("code_auth_url"); }
            public Boolean getOauthEnabled() { return bool("oauth_enabled"); }
            public boolean isOauthEnabledSet() { return has("oauth_enabled"); }
            public Boolean getRefreshTokenUpdateAllowed() { return bool("refresh_token_update_allowed"); }
            public boolean isRefreshTokenUpdateAllowedSet() { return has("refresh_token_update_allowed"); }
            public String getNewLoginsSuppressOauth() { return str("new_logins_suppress_oauth"); }
            public boolean isNewLoginsSuppressOauthSet() { return has("new_logins_suppress_oauth"); }
            public String getExistingLoginsSuppressOauth() { return str("existing_logins_suppress_oauth"); }
            public boolean isExistingLoginsSuppressOauthSet() { return has("existing_logins_suppress_oauth"); }
            public Smartlock getSmartlock() { return new Smartlock(obj("smartlock")); }
            public boolean isSmartlockSet() { return has("smartlock"); }
            public AccountManager getAccountManager() { return new AccountManager(obj("account_manager")); }
            public boolean isAccountManagerSet() { return has("account_manager"); }

            /**
             * code_auth_enabled appears both here and in AuthFlow, as separate keys at different
             * levels that this code does not combine. enter_btn_position is a free string.
             */
            public static class TwoStepAuth extends DTONode {
                TwoStepAuth(JSONObject json) { super(json); }
                public Boolean getSkipDomainChooser() { return bool("skip_domain_chooser"); }
                public boolean isSkipDomainChooserSet() { return has("skip_domain_chooser"); }
                public Boolean getEnabled() { return bool("enabled"); }
                public boolean isEnabledSet() { return has("enabled"); }
                public String getEnterBtnPosition() { return str("enter_btn_position"); }
                public boolean isEnterBtnPositionSet() { return has("enter_btn_position"); }
                public Boolean getImmediateCodeAuthEnabled() { return bool("immediate_code_auth_enabled"); }
                public boolean isImmediateCodeAuthEnabledSet() { return has("immediate_code_auth_enabled"); }
                public Boolean getCodeAuthEnabled() { return bool("code_auth_enabled"); }
                public boolean isCodeAuthEnabledSet() { return has("code_auth_enabled"); }
                public String getImmediateCodeAuthUrl() { return str("immediate_code_auth_url"); }
                public boolean isImmediateCodeAuthUrlSet() { return has("immediate_code_auth_url"); }
                public Boolean getUseProviderInfo() { return bool("use_provider_info"); }
                public boolean isUseProviderInfoSet() { return has("use_provider_info"); }
            }

            /**
             * This node and AccountManager read the key enable, not enabled as most nodes here do,
             * so getEnable would not see a value sent under enabled.
             */
            public static class Smartlock extends DTONode {
                Smartlock(JSONObject json) { super(json); }
                public Boolean getEnable() { return bool("enable"); }
                public boolean isEnableSet() { return has("enable"); }
            }

            public static class AccountManager extends DTONode {
                AccountManager(JSONObject json) { super(json); }
                public Boolean getEnable() { return bool("enable"); }
                public boolean isEnableSet() { return has("enable"); }
            }
        }

        public static class Resources extends DTONode {
            Resources(JSONObject json) { super(json); }
            public Boolean getOverridden() { return bool("overridden"); }
            public boolean isOverriddenSet() { return has("overridden"); }
        }

        /**
         * Each Boolean has an isX alias that returns its value. fines_limit and bills_limit are
         * independent Integers, and nothing here relates them to the unpaid counts the app stores.
         */
        public static class PaymentCenterSettings extends DTONode {
            PaymentCenterSettings(JSONObject json) { super(json); }
            public String getUrl() { return str("url"); }
            public boolean isUrlSet() { return has("url"); }
            public Boolean getEnabledInAccountMenu() { return bool("enabled_in_account_menu"); }
            public boolean isEnabledInAccountMenuSet() { return has("enabled_in_account_menu"); }
            public Boolean getUnpaidBillsCounterEnabled() { return bool("unpaid_bills_counter_enabled"); }
            public boolean isUnpaidBillsCounterEnabledSet() { return has("unpaid_bills_counter_enabled"); }
            public Integer getFinesLimit() { return integer("fines_limit"); }
            public boolean isFinesLimitSet() { return has("fines_limit"); }
            public Integer getBillsLimit() { return integer("bills_limit"); }
            public boolean isBillsLimitSet() { return has("bills_limit"); }
            public Boolean getQrScannerEnabled() { return bool("qr_scanner_enabled"); }
            public boolean isQrScannerEnabledSet() { return has("qr_scanner_enabled"); }
            public Boolean isEnabledInAccountMenu() { return getEnabledInAccountMenu(); }
            public Boolean isUnpaidBillsCounterEnabled() { return getUnpaidBillsCounterEnabled(); }
            public Boolean isQrScannerEnabled() { return getQrScannerEnabled(); }
        }

        public static class ChangeCategoryConfig extends DTONode {
            ChangeCategoryConfig(JSONObject json) { super(json); }
            public Boolean getAllowFilterCreation() { return bool("allow_filter_creation"); }
            public boolean isAllowFilterCreationSet() { return has("allow_filter_creation"); }
        }

        /**
         * schedule_send is the switch and default_tab a free string. delay is an Integer whose
         * unit the key does not name.
         */
        public static class ScheduleSendConfig extends DTONode {
            ScheduleSendConfig(JSONObject json) { super(json); }
            public Boolean getScheduleSend() { return bool("schedule_send"); }
            public boolean isScheduleSendSet() { return has("schedule_send"); }
            public String getDefaultTab() { return str("default_tab"); }
            public boolean isDefaultTabSet() { return has("default_tab"); }
            public Integer getDelay() { return integer("delay"); }
            public boolean isDelaySet() { return has("delay"); }
        }

        /**
         * Every value in this node is an Integer, including security, filters and aliases. Their
         * codes are interpreted by the caller.
         */
        public static class AppSyncConfig extends DTONode {
            AppSyncConfig(JSONObject json) { super(json); }
            public Integer getMetaThreadOption() { return integer("meta_thread_option"); }
            public boolean isMetaThreadOptionSet() { return has("meta_thread_option"); }
            public Integer getMailCheck() { return integer("mail_check"); }
            public boolean isMailCheckSet() { return has("mail_check"); }
            public Integer getHelpers() { return integer("helpers"); }
            public boolean isHelpersSet() { return has("helpers"); }
            public Integer getSecurity() { return integer("security"); }
            public boolean isSecuritySet() { return has("security"); }
            public Integer getFilters() { return integer("filters"); }
            public boolean isFiltersSet() { return has("filters"); }
            public Integer getAliases() { return integer("aliases"); }
            public boolean isAliasesSet() { return has("aliases"); }
            public Integer getUnpaidBillsCounter() { return integer("unpaid_bills_counter"); }
            public boolean isUnpaidBillsCounterSet() { return has("unpaid_bills_counter"); }
        }

        /**
         * Mail and thread views have separate switches. bubble_action is a string, and
         * max_edit_lines is an Integer with no bound applied here.
         */
        public static class FastReply extends DTONode {
            FastReply(JSONObject json) { super(json); }
            public Boolean getEnabledInMail() { return bool("enabled_in_mail"); }
            public boolean isEnabledInMailSet() { return has("enabled_in_mail"); }
            public Boolean getEnabledInThread() { return bool("enabled_in_thread"); }
            public boolean isEnabledInThreadSet() { return has("enabled_in_thread"); }
            public String getBubbleAction() { return str("bubble_action"); }
            public boolean isBubbleActionSet() { return has("bubble_action"); }
            public Boolean getCleanBtnEnabled() { return bool("clean_btn_enabled"); }
            public boolean isCleanBtnEnabledSet() { return has("clean_btn_enabled"); }
            public Integer getMaxEditLines() { return integer("max_edit_lines"); }
            public boolean isMaxEditLinesSet() { return has("max_edit_lines"); }
        }

        /**
         * Calendar and tasks are configured in parallel: each has an enabled flag, a URL and a
         * separate-task flag. Each of the four flags also has an isX alias that returns its value.
         */
        public static class CalendarTodo extends DTONode {
            CalendarTodo(JSONObject json) { super(json); }
            public Boolean getCalendarEnabled() { return bool("calendar_enabled"); }
            public boolean isCalendarEnabledSet() { return has("calendar_enabled"); }
            public String getCalendarUrl() { return str("calendar_url"); }
            public boolean isCalendarUrlSet() { return has("calendar_url"); }
            public Boolean getOpenCalendarInSeparateTask() { return bool("open_calendar_in_separate_task"); }
            public boolean isOpenCalendarInSeparateTaskSet() { return has("open_calendar_in_separate_task"); }
            public Boolean getTasksEnabled() { return bool("tasks_enabled"); }
            public boolean isTasksEnabledSet() { return has("tasks_enabled"); }
            public String getTasksUrl() { return str("tasks_url"); }
            public boolean isTasksUrlSet() { return has("tasks_url"); }
            public Boolean getOpenTasksInSeparateTask() { return bool("open_tasks_in_separate_task"); }
            public boolean isOpenTasksInSeparateTaskSet() { return has("open_tasks_in_separate_task"); }
            public Boolean isTasksEnabled() { return getTasksEnabled(); }
            public Boolean isOpenTasksInSeparateTask() { return getOpenTasksInSeparateTask(); }
            public Boolean isCalendarEnabled() { return getCalendarEnabled(); }
            public Boolean isOpenCalendarInSeparateTask() { return getOpenCalendarInSeparateTask(); }
            /**
             * The node's only list, read through strings because its entries are plain strings
             * rather than objects.
             */
            public List<String> getCriticalUrls() { return strings("critical_urls"); }
        }

        /**
         * All four values are plain strings, the agreement date included. The date is not parsed
         * here, so comparing it falls to the caller.
         */
        public static class LicenseAgreement extends DTONode {
            LicenseAgreement(JSONObject json) { super(json); }
            public String getAgreementDate() { return str("agreement_date"); }
            public boolean isAgreementDateSet() { return has("agreement_date"); }
            public String getPrivacyPolicyUrl() { return str("privacy_policy_url"); }
            public boolean isPrivacyPolicyUrlSet() { return has("privacy_policy_url"); }
            public String getTermsOfUseUrl() { return str("terms_of_use_url"); }
            public boolean isTermsOfUseUrlSet() { return has("terms_of_use_url"); }
            public String getChangesHighLevelSummaryUrl() { return str("changes_high_level_summary_url"); }
            public boolean isChangesHighLevelSummaryUrlSet() { return has("changes_high_level_summary_url"); }
        }

        /**
         * The hosts and the iframe source are separate strings. timeout is an Integer with no unit
         * in its key, and debug is an independent flag.
         */
        public static class AmpConfig extends DTONode {
            AmpConfig(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public String getIframeSrc() { return str("iframe_src"); }
            public boolean isIframeSrcSet() { return has("iframe_src"); }
            public String getCdnHost() { return str("cdn_host"); }
            public boolean isCdnHostSet() { return has("cdn_host"); }
            public String getProxyHost() { return str("proxy_host"); }
            public boolean isProxyHostSet() { return has("proxy_host"); }
            public Boolean getDebug() { return bool("debug"); }
            public boolean isDebugSet() { return has("debug"); }
            public Integer getTimeout() { return integer("timeout"); }
            public boolean isTimeoutSet() { return has("timeout"); }
            public String getViewerLogTag() { return str("viewer_log_tag"); }
            public boolean isViewerLogTagSet() { return has("viewer_log_tag"); }
        }

        public static class OAuthButtonConfig extends DTONode {
            OAuthButtonConfig(JSONObject json) { super(json); }
            public Boolean getShowEmail() { return bool("show_email"); }
            public boolean isShowEmailSet() { return has("show_email"); }
            public Boolean getShowUserInfoMultipleAccounts() { return bool("show_user_info_multiple_accounts"); }
            public boolean isShowUserInfoMultipleAccountsSet() { return has("show_user_info_multiple_accounts"); }
        }

        /**
         * Besides its display flags, this node opens a status object whose values are all strings
         * rather than Booleans.
         */
        public static class MetaThreadConfig extends DTONode {
            MetaThreadConfig(JSONObject json) { super(json); }
            public Boolean getShowSubject() { return bool("show_subject"); }
            public boolean isShowSubjectSet() { return has("show_subject"); }
            public Status getStatus() { return new Status(obj("status")); }
            public boolean isStatusSet() { return has("status"); }
            public Boolean getShowNewCounter() { return bool("show_new_counter"); }
            public boolean isShowNewCounterSet() { return has("show_new_counter"); }
            public Boolean getBoldDomainsEnabled() { return bool("bold_domains_enabled"); }
            public boolean isBoldDomainsEnabledSet() { return has("bold_domains_enabled"); }
            public Boolean getUndoEnabled() { return bool("undo_enabled"); }
            public boolean isUndoEnabledSet() { return has("undo_enabled"); }

            /**
             * force_enabled, force_disabled, use_ui_flag and default_policy are all strings. This
             * code neither parses them nor decides which wins when several are set.
             */
            public static class Status extends DTONode {
                Status(JSONObject json) { super(json); }
                public String getForceEnabled() { return str("force_enabled"); }
                public boolean isForceEnabledSet() { return has("force_enabled"); }
                public String getForceDisabled() { return str("force_disabled"); }
                public boolean isForceDisabledSet() { return has("force_disabled"); }
                public String getUseUiFlag() { return str("use_ui_flag"); }
                public boolean isUseUiFlagSet() { return has("use_ui_flag"); }
                public String getDefaultPolicy() { return str("default_policy"); }
                public boolean isDefaultPolicySet() { return has("default_policy"); }
            }
        }

        /**
         * Reached through both getMetathreadToMyself and getToMyselfMetaThreadConfig. The two
         * subject limits are Integers, one counted in symbols and one in lines by their key names.
         * isEnabledInSettings aliases the value getter.
         */
        public static class ToMyselfMetaThreadConfig extends DTONode {
            ToMyselfMetaThreadConfig(JSONObject json) { super(json); }
            public Boolean getEnabledInSettings() { return bool("enabled_in_settings"); }
            public boolean isEnabledInSettingsSet() { return has("enabled_in_settings"); }
            public Integer getSubjectLimitInSymbols() { return integer("subject_limit_in_symbols"); }
            public boolean isSubjectLimitInSymbolsSet() { return has("subject_limit_in_symbols"); }
            public Integer getSubjectsMaxLines() { return integer("subjects_max_lines"); }
            public boolean isSubjectsMaxLinesSet() { return has("subjects_max_lines"); }
            public Boolean isEnabledInSettings() { return getEnabledInSettings(); }
        }

        /**
         * The actions are split by whether the folder has unread mail, and each branch holds a
         * single main string.
         */
        public static class MassOperationsAnyFolder extends DTONode {
            MassOperationsAnyFolder(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public AnyFolderActions getActions() { return new AnyFolderActions(obj("actions")); }
            public boolean isActionsSet() { return has("actions"); }

            public static class AnyFolderActions extends DTONode {
                AnyFolderActions(JSONObject json) { super(json); }
                public AnyFolderHasUnreadMail getHasUnreadMail() { return new AnyFolderHasUnreadMail(obj("has_unread_mail")); }
                public boolean isHasUnreadMailSet() { return has("has_unread_mail"); }
                public AnyFolderNoUnreadMail getNoUnreadMail() { return new AnyFolderNoUnreadMail(obj("no_unread_mail")); }
                public boolean isNoUnreadMailSet() { return has("no_unread_mail"); }

                /**
                 * The has-unread and no-unread nodes read the same key, main, and differ only in
                 * type, so each branch can name a different main action.
                 */
                public static class AnyFolderHasUnreadMail extends DTONode {
                    AnyFolderHasUnreadMail(JSONObject json) { super(json); }
                    public String getMain() { return str("main"); }
                    public boolean isMainSet() { return has("main"); }
                }

                public static class AnyFolderNoUnreadMail extends DTONode {
                    AnyFolderNoUnreadMail(JSONObject json) { super(json); }
                    public String getMain() { return str("main"); }
                    public boolean isMainSet() { return has("main"); }
                }
            }
        }

        /**
         * Same shape as MassOperationsAnyFolder but under mass_operations_search. Its classes are
         * distinct, so a search node is not assignable where an any-folder node is expected.
         */
        public static class MassOperationsSearch extends DTONode {
            MassOperationsSearch(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public SearchActions getActions() { return new SearchActions(obj("actions")); }
            public boolean isActionsSet() { return has("actions"); }

            public static class SearchActions extends DTONode {
                SearchActions(JSONObject json) { super(json); }
                public SearchHasUnreadMail getHasUnreadMail() { return new SearchHasUnreadMail(obj("has_unread_mail")); }
                public boolean isHasUnreadMailSet() { return has("has_unread_mail"); }
                public SearchNoUnreadMail getNoUnreadMail() { return new SearchNoUnreadMail(obj("no_unread_mail")); }
                public boolean isNoUnreadMailSet() { return has("no_unread_mail"); }

                public static class SearchHasUnreadMail extends DTONode {
                    SearchHasUnreadMail(JSONObject json) { super(json); }
                    public String getMain() { return str("main"); }
                    public boolean isMainSet() { return has("main"); }
                }

                public static class SearchNoUnreadMail extends DTONode {
                    SearchNoUnreadMail(JSONObject json) { super(json); }
                    public String getMain() { return str("main"); }
                    public boolean isMainSet() { return has("main"); }
                }
            }
        }

        /**
         * Four launch thresholds, two for the first showing and two for the second, are all
         * Integers. Nothing here checks that second-showing values exceed first-showing ones. The
         * slide and list objects hold settings for the two tutorial variants.
         */
        public static class EditModeTutorial extends DTONode {
            EditModeTutorial(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getMinLaunchesBeforeFirstShowing() { return integer("min_launches_before_first_showing"); }
            public boolean isMinLaunchesBeforeFirstShowingSet() { return has("min_launches_before_first_showing"); }
            public Integer getMinLaunchesBeforeSecondShowing() { return integer("min_launches_before_second_showing"); }
            public boolean isMinLaunchesBeforeSecondShowingSet() { return has("min_launches_before_second_showing"); }
            public Integer getMinLaunchesWithoutUserInteractionBeforeFirstShowing() { return integer("min_launches_without_user_interaction_before_first_showing"); }
            public boolean isMinLaunchesWithoutUserInteractionBeforeFirstShowingSet() { return has("min_launches_without_user_interaction_before_first_showing"); }
            public Integer getMinLaunchesWithoutUserInteractionBeforeSecondShowing() { return integer("min_launches_without_user_interaction_before_second_showing"); }
            public boolean isMinLaunchesWithoutUserInteractionBeforeSecondShowingSet() { return has("min_launches_without_user_interaction_before_second_showing"); }
            public String getEditModeTutorialType() { return str("edit_mode_tutorial_type"); }
            public boolean isEditModeTutorialTypeSet() { return has("edit_mode_tutorial_type"); }
            public EditModeTutorialSlide getEditModeTutorialSlide() { return new EditModeTutorialSlide(obj("edit_mode_tutorial_slide")); }
            public boolean isEditModeTutorialSlideSet() { return has("edit_mode_tutorial_slide"); }
            public EditModeTutorialList getEditModeTutorialList() { return new EditModeTutorialList(obj("edit_mode_tutorial_list")); }
            public boolean isEditModeTutorialListSet() { return has("edit_mode_tutorial_list"); }

            /**
             * Three independent flags for the slide variant. Whether the close options apply
             * together is not decided here.
             */
            public static class EditModeTutorialSlide extends DTONode {
                EditModeTutorialSlide(JSONObject json) { super(json); }
                public Boolean getAddPulsarOnEditModeTutorialSlide() { return bool("add_pulsar_on_edit_mode_tutorial_slide"); }
                public boolean isAddPulsarOnEditModeTutorialSlideSet() { return has("add_pulsar_on_edit_mode_tutorial_slide"); }
                public Boolean getAddCloseOnEditModeTutorialSlide() { return bool("add_close_on_edit_mode_tutorial_slide"); }
                public boolean isAddCloseOnEditModeTutorialSlideSet() { return has("add_close_on_edit_mode_tutorial_slide"); }
                public Boolean getCloseOnClickEverywhereInEditModeTutorialSlide() { return bool("close_on_click_everywhere_in_edit_mode_tutorial_slide"); }
                public boolean isCloseOnClickEverywhereInEditModeTutorialSlideSet() { return has("close_on_click_everywhere_in_edit_mode_tutorial_slide"); }
            }

            public static class EditModeTutorialList extends DTONode {
                EditModeTutorialList(JSONObject json) { super(json); }
                public String getAnimationType() { return str("animation_type"); }
                public boolean isAnimationTypeSet() { return has("animation_type"); }
            }
        }

        /**
         * feature_name and highlight_settings_item are strings, while the other three values are
         * flags; the node does not connect the strings to the flags.
         */
        public static class Highlights extends DTONode {
            Highlights(JSONObject json) { super(json); }
            public String getFeatureName() { return str("feature_name"); }
            public boolean isFeatureNameSet() { return has("feature_name"); }
            public Boolean getHighlightSettingsButton() { return bool("highlight_settings_button"); }
            public boolean isHighlightSettingsButtonSet() { return has("highlight_settings_button"); }
            public Boolean getHighlightToolbarCounter() { return bool("highlight_toolbar_counter"); }
            public boolean isHighlightToolbarCounterSet() { return has("highlight_toolbar_counter"); }
            public String getHighlightSettingsItem() { return str("highlight_settings_item"); }
            public boolean isHighlightSettingsItemSet() { return has("highlight_settings_item"); }
            public Boolean getGoStraightToHighlightedItem() { return bool("go_straight_to_highlighted_item"); }
            public boolean isGoStraightToHighlightedItemSet() { return has("go_straight_to_highlighted_item"); }
        }

        /**
         * Like Config.getPromo, messages_in_thread comes back as the raw JSONObject, so its keys
         * are read by the caller.
         */
        public static class BarActions extends DTONode {
            BarActions(JSONObject json) { super(json); }
            public JSONObject getMessagesInThread() { return obj("messages_in_thread"); }
            public boolean isMessagesInThreadSet() { return has("messages_in_thread"); }
        }

        /**
         * start_counter is an Integer passed through as sent, and tutorial_design_name is a free
         * string.
         */
        public static class QuickActionsTutorial extends DTONode {
            QuickActionsTutorial(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getStartCounter() { return integer("start_counter"); }
            public boolean isStartCounterSet() { return has("start_counter"); }
            public String getTutorialDesignName() { return str("tutorial_design_name"); }
            public boolean isTutorialDesignNameSet() { return has("tutorial_design_name"); }
        }

        /**
         * max_impressions and period_in_days are Integers with no bound applied, so 0 is returned
         * as 0.
         */
        public static class NotificationFilterPromo extends DTONode {
            NotificationFilterPromo(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getMaxImpressions() { return integer("max_impressions"); }
            public boolean isMaxImpressionsSet() { return has("max_impressions"); }
            public Integer getPeriodInDays() { return integer("period_in_days"); }
            public boolean isPeriodInDaysSet() { return has("period_in_days"); }
        }

        /**
         * morning, afternoon and evening are Integers read independently; their keys name no unit,
         * and nothing here orders them. diff_in_minutes and min_time_in_minutes name minutes, and
         * default_custom_offset names no unit.
         */
        public static class ImportantLetterReminder extends DTONode {
            ImportantLetterReminder(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getMorning() { return integer("morning"); }
            public boolean isMorningSet() { return has("morning"); }
            public Integer getAfternoon() { return integer("afternoon"); }
            public boolean isAfternoonSet() { return has("afternoon"); }
            public Integer getEvening() { return integer("evening"); }
            public boolean isEveningSet() { return has("evening"); }
            public Integer getDiffInMinutes() { return integer("diff_in_minutes"); }
            public boolean isDiffInMinutesSet() { return has("diff_in_minutes"); }
            public Integer getMinTimeInMinutes() { return integer("min_time_in_minutes"); }
            public boolean isMinTimeInMinutesSet() { return has("min_time_in_minutes"); }
            public Integer getDefaultCustomOffset() { return integer("default_custom_offset"); }
            public boolean isDefaultCustomOffsetSet() { return has("default_custom_offset"); }
        }

        /**
         * item_id and level are both strings, and level is not parsed as a number here.
         */
        public static class MenuItemPromo extends DTONode {
            MenuItemPromo(JSONObject json) { super(json); }
            public String getItemId() { return str("item_id"); }
            public boolean isItemIdSet() { return has("item_id"); }
            public String getLevel() { return str("level"); }
            public boolean isLevelSet() { return has("level"); }
        }

        /**
         * Three promo placement flags sit beside the main switch, together with a sync period in
         * days and two URLs as strings. None of them is gated by enabled in this code.
         */
        public static class BonusOffline extends DTONode {
            BonusOffline(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Boolean getPromoInToolbarEnabled() { return bool("promo_in_toolbar_enabled"); }
            public boolean isPromoInToolbarEnabledSet() { return has("promo_in_toolbar_enabled"); }
            public Boolean getPromoButtonNewEnabled() { return bool("promo_button_new_enabled"); }
            public boolean isPromoButtonNewEnabledSet() { return has("promo_button_new_enabled"); }
            public Boolean getPromoStarInSidebarEnabled() { return bool("promo_star_in_sidebar_enabled"); }
            public boolean isPromoStarInSidebarEnabledSet() { return has("promo_star_in_sidebar_enabled"); }
            public Integer getSyncPeriodInDays() { return integer("sync_period_in_days"); }
            public boolean isSyncPeriodInDaysSet() { return has("sync_period_in_days"); }
            public String getTermsOfAgreementUrl() { return str("terms_of_agreement_url"); }
            public boolean isTermsOfAgreementUrlSet() { return has("terms_of_agreement_url"); }
            public String getFeedbackUrl() { return str("feedback_url"); }
            public boolean isFeedbackUrlSet() { return has("feedback_url"); }
        }

        /**
         * period names no unit; recognizable_delete_actions_amount is a plain Integer count,
         * passed through unchecked.
         */
        public static class SenderKarmaSettings extends DTONode {
            SenderKarmaSettings(JSONObject json) { super(json); }
            public Integer getPeriod() { return integer("period"); }
            public boolean isPeriodSet() { return has("period"); }
            public Integer getRecognizableDeleteActionsAmount() { return integer("recognizable_delete_actions_amount"); }
            public boolean isRecognizableDeleteActionsAmountSet() { return has("recognizable_delete_actions_amount"); }
        }

        public static class AppUpdate extends DTONode {
            AppUpdate(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
        }

        /**
         * enabled and enabled_with_check_was_login are separate flags that this code does not
         * combine; icon_type is a free string.
         */
        public static class WelcomeLoginScreen extends DTONode {
            WelcomeLoginScreen(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Boolean getEnabledWithCheckWasLogin() { return bool("enabled_with_check_was_login"); }
            public boolean isEnabledWithCheckWasLoginSet() { return has("enabled_with_check_was_login"); }
            public String getIconType() { return str("icon_type"); }
            public boolean isIconTypeSet() { return has("icon_type"); }
        }

        public static class LeelooDesign extends DTONode {
            LeelooDesign(JSONObject json) { super(json); }
            public Boolean getAccountsChooserCycleEnabled() { return bool("accounts_chooser_cycle_enabled"); }
            public boolean isAccountsChooserCycleEnabledSet() { return has("accounts_chooser_cycle_enabled"); }
            public Boolean getEnabled() { return bool("enabled"); }
        }

        /**
         * The themes arrive as a list. Each theme has a name and two image lists, and each image
         * has a place and four size variants as strings.
         */
        public static class UserThemes extends DTONode {
            UserThemes(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            /**
             * Each element of the themes array becomes a Theme through the constructor reference.
             */
            public List<Theme> getThemes() { return objects("themes", Theme::new); }

            public static class Theme extends DTONode {
                Theme(JSONObject json) { super(json); }
                public String getName() { return str("name"); }
                /**
                 * images and dark_images are separate arrays of the same Image node, so a theme
                 * can carry a different number of each.
                 */
                public List<Image> getImages() { return objects("images", Image::new); }
                public List<Image> getDarkImages() { return objects("dark_images", Image::new); }
            }

            /**
             * One image entry. place is read beside four size variants, normal, xlarge, large and
             * small, all as strings with no check that they are present.
             */
            public static class Image extends DTONode {
                Image(JSONObject json) { super(json); }
                public String getPlace() { return str("place"); }
                public String getNormal() { return str("normal"); }
                public String getXlarge() { return str("xlarge"); }
                public String getLarge() { return str("large"); }
                public String getSmall() { return str("small"); }
            }
        }

        /**
         * Four flags, each with an isX alias that returns the value. The isXSet methods remain the
         * presence tests.
         */
        public static class EmailToMyselfSuggestions extends DTONode {
            EmailToMyselfSuggestions(JSONObject json) { super(json); }
            public Boolean getDropDownListEnabled() { return bool("drop_down_list_enabled"); }
            public boolean isDropDownListEnabledSet() { return has("drop_down_list_enabled"); }
            public Boolean getAddressBookEnabled() { return bool("address_book_enabled"); }
            public boolean isAddressBookEnabledSet() { return has("address_book_enabled"); }
            public Boolean getForceShowingEmailInDropDown() { return bool("force_showing_email_in_drop_down"); }
            public boolean isForceShowingEmailInDropDownSet() { return has("force_showing_email_in_drop_down"); }
            public Boolean getShowingEmailInAddressBook() { return bool("showing_email_in_address_book"); }
            public boolean isShowingEmailInAddressBookSet() { return has("showing_email_in_address_book"); }
            public Boolean isDropDownListEnabled() { return getDropDownListEnabled(); }
            public Boolean isAddressBookEnabled() { return getAddressBookEnabled(); }
            public Boolean isForceShowingEmailInDropDown() { return getForceShowingEmailInDropDown(); }
            public Boolean isShowingEmailInAddressBook() { return getShowingEmailInAddressBook(); }
        }

        /**
         * contacts_count is an Integer with no bound applied. isEnabled and isEmailToMyselfEnabled
         * alias the value getters.
         */
        public static class NewEmailPopup extends DTONode {
            NewEmailPopup(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Boolean getEmailToMyselfEnabled() { return bool("email_to_myself_enabled"); }
            public boolean isEmailToMyselfEnabledSet() { return has("email_to_myself_enabled"); }
            public Integer getContactsCount() { return integer("contacts_count"); }
            public boolean isContactsCountSet() { return has("contacts_count"); }
            public Boolean isEnabled() { return getEnabled(); }
            public Boolean isEmailToMyselfEnabled() { return getEmailToMyselfEnabled(); }
        }

        /**
         * accounts_count is an Integer passed through as sent, and isEnabled aliases getEnabled.
         */
        public static class AccountsPopup extends DTONode {
            AccountsPopup(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getAccountsCount() { return integer("accounts_count"); }
            public boolean isAccountsCountSet() { return has("accounts_count"); }
            public Boolean isEnabled() { return getEnabled(); }
        }

        public static class SuggestsFromClipboard extends DTONode {
            SuggestsFromClipboard(JSONObject json) { super(json); }
            public NewMailSuggests getNewMailSuggests() { return new NewMailSuggests(obj("new_mail_suggests")); }
            public boolean isNewMailSuggestsSet() { return has("new_mail_suggests"); }

            /**
             * Email and text suggestions each have their own switch and a TTL whose key names
             * seconds; 60 comes back as 60, not as milliseconds. clipboard_expiry_time names no
             * unit.
             */
            public static class NewMailSuggests extends DTONode {
                NewMailSuggests(JSONObject json) { super(json); }
                public Boolean getEnabledForEmail() { return bool("enabled_for_email"); }
                public boolean isEnabledForEmailSet() { return has("enabled_for_email"); }
                public Boolean getEnabledForText() { return bool("enabled_for_text"); }
                public boolean isEnabledForTextSet() { return has("enabled_for_text"); }
                public Integer getEmailSuggestTtlInSeconds() { return integer("email_suggest_ttl_in_seconds"); }
                public boolean isEmailSuggestTtlInSecondsSet() { return has("email_suggest_ttl_in_seconds"); }
                public Integer getTextSuggestTtlInSeconds() { return integer("text_suggest_ttl_in_seconds"); }
                public boolean isTextSuggestTtlInSecondsSet() { return has("text_suggest_ttl_in_seconds"); }
                public Integer getClipboardExpiryTime() { return integer("clipboard_expiry_time"); }
                public boolean isClipboardExpiryTimeSet() { return has("clipboard_expiry_time"); }
            }
        }

        /**
         * enabled_in_folder is a string, not a Boolean, so its values are interpreted by the
         * caller.
         */
        public static class MailsListAttachesPreview extends DTONode {
            MailsListAttachesPreview(JSONObject json) { super(json); }
            public String getEnabledInFolder() { return str("enabled_in_folder"); }
            public boolean isEnabledInFolderSet() { return has("enabled_in_folder"); }
            /**
             * Here custom_folders is a list of Longs, while MailsListPrefetcherDelay reads a key
             * of the same name as a string map. The two keys belong to different objects and do
             * not clash.
             */
            public List<Long> getAttachPreviewsCustomFolders() { return longs("custom_folders"); }
        }

        /**
         * default_delay is an Integer. custom_folders maps strings to strings, so any per-folder
         * values arrive as text and need parsing by the caller.
         */
        public static class MailsListPrefetcherDelay extends DTONode {
            MailsListPrefetcherDelay(JSONObject json) { super(json); }
            public Integer getDefaultDelay() { return integer("default_delay"); }
            public boolean isDefaultDelaySet() { return has("default_delay"); }
            public Map<String, String> getCustomFolders() { return map("custom_folders"); }
            public boolean isCustomFoldersSet() { return has("custom_folders"); }
        }

        /**
         * The upload period names hours in its key and comes back unscaled; isEnabled aliases
         * getEnabled.
         */
        public static class ContactsExport extends DTONode {
            ContactsExport(JSONObject json) { super(json); }
            public Boolean getEnabled() { return bool("enabled"); }
            public boolean isEnabledSet() { return has("enabled"); }
            public Integer getUploadPeriodInHours() { return integer("upload_period_in_hours"); }
            public boolean isUploadPeriodInHoursSet() { return has("upload_period_in_hours"); }
            public Boolean isEnabled() { return getEnabled(); }
        }

        /**
         * Five flags, each with an isX alias that returns the value; video_priority is a free
         * string.
         */
        public static class Calls extends DTONode {
            Calls(JSONObject json) { super(json); }
            public Boolean getLinkEnabled() { return bool("link_enabled"); }
            public boolean isLinkEnabledSet() { return has("link_enabled"); }
            public Boolean getPopupEnabled() { return bool("popup_enabled"); }
            public boolean isPopupEnabledSet() { return has("popup_enabled"); }
            public Boolean getAccountMenuEnabled() { return bool("account_menu_enabled"); }
            public boolean isAccountMenuEnabledSet() { return has("account_menu_enabled"); }
            public Boolean getViewfinderEnabled() { return bool("viewfinder_enabled"); }
            public boolean isViewfinderEnabledSet() { return has("viewfinder_enabled"); }
            public String getVideoPriority() { return str("video_priority"); }
            public boolean isVideoPrioritySet() { return has("video_priority"); }
            public Boolean getJoinEnabled() { return bool("join_enabled"); }
            public boolean isJoinEnabledSet() { return has("join_enabled"); }
            public Boolean isLinkEnabled() { return getLinkEnabled(); }
            public Boolean isPopupEnabled() { return getPopupEnabled(); }
            public Boolean isAccountMenuEnabled() { return getAccountMenuEnabled(); }
            public Boolean isViewfinderEnabled() { return getViewfinderEnabled(); }
            public Boolean isJoinEnabled() { return getJoinEnabled(); }
        }

        /**
         * update_period names no unit, and isNotificationEnabled aliases the value getter.
         */
        public static class CallerIdentification extends DTONode {
            CallerIdentification(JSONObject json) { super(json); }
            public Boolean getNotificationEnabled() { return bool("notification_enabled"); }
            public boolean isNotificationEnabledSet() { return has("notification_enabled"); }
            public Integer getUpdatePeriod() { return integer("update_period"); }
            public boolean isUpdatePeriodSet() { return has("update_period"); }
            public Boolean isNotificationEnabled() { return getNotificationEnabled(); }
        }

        /** A plate of the mail list: a built-in one (by its type) or a server-defined one ("custom") with its look. */
        public static class InfoPlate extends DTONode implements CustomPlateInfo {
            /**
             * Built by objects for each info_plates element. The getters below turn its keys into
             * the CustomPlateInfo view and return null for optional parts instead of empty
             * wrappers.
             */
            InfoPlate(JSONObject json) { super(json); }
            public String getId() { return str("id"); }
            public String getType() { return str("type"); }
            @Override public String getImageUrl() { return str("image_url"); }
            @Override public String getAvatarRfc822Email() { return str("avatar_rfc822_email"); }
            /**
             * Only the exact string popup selects MESSAGE_LIST_POPUP. Anything else, such as
             * "Popup" or a missing key, falls to MESSAGE_LIST_HEADER. Putting the literal first
             * keeps a null from str from throwing.
             */
            @Override public Location getLocation() { return "popup".equals(str("location")) ? Location.MESSAGE_LIST_POPUP : Location.MESSAGE_LIST_HEADER; }
            /**
             * The buttons are optional. With no agree_button key this returns null rather than a
             * wrapper, unlike the Config object getters, so callers have to null-check. The
             * disagree button works the same way.
             */
            @Override public StyledButton getAgreeButton() { return has("agree_button") ? new Button(obj("agree_button")) : null; }
            @Override public StyledButton getDisagreeButton() { return has("disagree_button") ? new Button(obj("disagree_button")) : null; }
            /**
             * TITLE reads title, and every other TextInfo.Type reads content, so a type added to
             * the enum later would also map to content. A missing key yields null.
             */
            @Override public TextInfo getText(TextInfo.Type type) { String key = type == TextInfo.Type.TITLE ? "title" : "content"; return has(key) ? new Text(obj(key)) : null; }
            @Override public boolean isVisibleCloseButton() { return bool("visible_close_button"); }

            /**
             * The colors come in day and night pairs as strings. They are passed on unparsed, so a
             * bad color string only shows up where it is parsed.
             */
            static class Button extends DTONode implements StyledButton {
                Button(JSONObject json) { super(json); }
                @Override public String getTitle() { return str("title"); }
                @Override public String getTextColor() { return str("text_color"); }
                @Override public String getTextColorNight() { return str("text_color_night"); }
                @Override public String getFillColor() { return str("fill_color"); }
                @Override public String getFillColorNight() { return str("fill_color_night"); }
            }

            /**
             * text and formatted_text are both exposed, and the TextInfo consumer chooses which to
             * show.
             */
            static class Text extends DTONode implements TextInfo {
                Text(JSONObject json) { super(json); }
                @Override public String getText() { return str("text"); }
                @Override public String getFormattedText() { return str("formatted_text"); }
                /**
                 * Maps the alignment string to Gravity constants. Matching is exact and
                 * case-sensitive, so "Center" or "middle" falls to NO_GRAVITY. "center" gives
                 * CENTER_HORIZONTAL rather than CENTER, which leaves vertical placement alone.
                 */
                @Override public int getAlignment() {
                    switch (str("alignment")) {
                        case "left": return Gravity.LEFT;
                        case "center": return Gravity.CENTER_HORIZONTAL;
                        case "right": return Gravity.RIGHT;
                        default: return Gravity.NO_GRAVITY;
                    }
                }
                /**
                 * Returns null when size is absent, instead of whatever integer gives for a
                 * missing key, so the consumer can keep its own default size.
                 */
                @Override public Integer getSize() { return has("size") ? integer("size") : null; }
                @Override public String getTextColor() { return str("text_color"); }
                @Override public String getTextColorNight() { return str("text_color_night"); }
            }
        }

        /**
         * One list entry: a plate named by string and a promo switch. Matching plate_name against
         * actual plates happens outside this node.
         */
        public static class PayFromLetterPlatesPulsarPromo extends DTONode {
            PayFromLetterPlatesPulsarPromo(JSONObject json) { super(json); }
            public String getPlateName() { return str("plate_name"); }
            public boolean isPlateNameSet() { return has("plate_name"); }
            public Boolean getPromoEnabled() { return bool("promo_enabled"); }
            public boolean isPromoEnabledSet() { return has("promo_enabled"); }
        }
    }
}
