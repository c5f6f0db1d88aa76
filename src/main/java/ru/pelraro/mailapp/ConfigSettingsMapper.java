/*
 * Copies a DTOConfiguration pair into a prebuilt settings tree of StrictObjectField and
 * FreeObjectField nodes. Every value written is read from the first snapshot. Every defined flag
 * comes from the second snapshot's is...Set() getters, either directly or through the enclosing
 * free object. One static method walks the tree from the root node down through "config" and its
 * nested objects, reading both snapshots in lockstep at each level. Free objects hold string maps
 * and are filled entry by entry. No state is kept between calls, so each call depends only on its
 * three arguments and the tree it mutates.
 */
package ru.pelraro.mailapp;

import java.util.Map;

import ru.pelraro.flexsettings.field.FreeObjectField;
import ru.pelraro.flexsettings.field.StrictObjectField;
import ru.pelraro.mailapp.DTOConfiguration.Config;
import ru.pelraro.mailapp.DTOConfiguration.Config.AccountsPopup;
import ru.pelraro.mailapp.DTOConfiguration.Config.AmpConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.AppSyncConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.AppUpdate;
import ru.pelraro.mailapp.DTOConfiguration.Config.AuthFlow;
import ru.pelraro.mailapp.DTOConfiguration.Config.AuthFlow.AccountManager;
import ru.pelraro.mailapp.DTOConfiguration.Config.AuthFlow.Smartlock;
import ru.pelraro.mailapp.DTOConfiguration.Config.BarActions;
import ru.pelraro.mailapp.DTOConfiguration.Config.BonusOffline;
import ru.pelraro.mailapp.DTOConfiguration.Config.CalendarTodo;
import ru.pelraro.mailapp.DTOConfiguration.Config.CallerIdentification;
import ru.pelraro.mailapp.DTOConfiguration.Config.Calls;
import ru.pelraro.mailapp.DTOConfiguration.Config.ChangeCategoryConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.ClickerConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.ContactsExport;
import ru.pelraro.mailapp.DTOConfiguration.Config.DarkTheme;
import ru.pelraro.mailapp.DTOConfiguration.Config.EditModeTutorial;
import ru.pelraro.mailapp.DTOConfiguration.Config.EditModeTutorial.EditModeTutorialList;
import ru.pelraro.mailapp.DTOConfiguration.Config.EditModeTutorial.EditModeTutorialSlide;
import ru.pelraro.mailapp.DTOConfiguration.Config.EmailToMyselfSuggestions;
import ru.pelraro.mailapp.DTOConfiguration.Config.FastReply;
import ru.pelraro.mailapp.DTOConfiguration.Config.Highlights;
import ru.pelraro.mailapp.DTOConfiguration.Config.ImportantLetterReminder;
import ru.pelraro.mailapp.DTOConfiguration.Config.LeelooDesign;
import ru.pelraro.mailapp.DTOConfiguration.Config.LicenseAgreement;
import ru.pelraro.mailapp.DTOConfiguration.Config.MailsListAttachesPreview;
import ru.pelraro.mailapp.DTOConfiguration.Config.MailsListPaymentPlates;
import ru.pelraro.mailapp.DTOConfiguration.Config.MailsListPrefetcherDelay;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsAnyFolder;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsAnyFolder.AnyFolderActions;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsAnyFolder.AnyFolderActions.AnyFolderHasUnreadMail;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsAnyFolder.AnyFolderActions.AnyFolderNoUnreadMail;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsSearch;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsSearch.SearchActions;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsSearch.SearchActions.SearchHasUnreadMail;
import ru.pelraro.mailapp.DTOConfiguration.Config.MassOperationsSearch.SearchActions.SearchNoUnreadMail;
import ru.pelraro.mailapp.DTOConfiguration.Config.MenuItemPromo;
import ru.pelraro.mailapp.DTOConfiguration.Config.MetaThreadConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.NewEmailPopup;
import ru.pelraro.mailapp.DTOConfiguration.Config.NotificationFilterPromo;
import ru.pelraro.mailapp.DTOConfiguration.Config.NotificationSmartReplies;
import ru.pelraro.mailapp.DTOConfiguration.Config.OAuthButtonConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.OrderStatus;
import ru.pelraro.mailapp.DTOConfiguration.Config.PaymentCenterSettings;
import ru.pelraro.mailapp.DTOConfiguration.Config.Prebid;
import ru.pelraro.mailapp.DTOConfiguration.Config.QrAuth;
import ru.pelraro.mailapp.DTOConfiguration.Config.QuickActionsTutorial;
import ru.pelraro.mailapp.DTOConfiguration.Config.Resources;
import ru.pelraro.mailapp.DTOConfiguration.Config.RestoreAuthFlowConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.ScheduleSendConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.SenderKarmaSettings;
import ru.pelraro.mailapp.DTOConfiguration.Config.SuggestsFromClipboard;
import ru.pelraro.mailapp.DTOConfiguration.Config.SuggestsFromClipboard.NewMailSuggests;
import ru.pelraro.mailapp.DTOConfiguration.Config.TechStats;
import ru.pelraro.mailapp.DTOConfiguration.Config.ToMyselfMetaThreadConfig;
import ru.pelraro.mailapp.DTOConfiguration.Config.UserThemes;
import ru.pelraro.mailapp.DTOConfiguration.Config.WebviewEvent;
import ru.pelraro.mailapp.DTOConfiguration.Config.WelcomeLoginScreen;

/**
 * Holds only a static method and no fields, so it needs no instance and carries nothing from one
 * call to the next.
 */
public class ConfigSettingsMapper {

    /**
     * Fills the settings tree: field values are taken from {@code previous},
     * the per-field definition flags from {@code next}.
     */
    public static void writeConfigDifference(StrictObjectField segments, DTOConfiguration previous, DTOConfiguration next) {
        // The value and the defined flag go to the same key through two getField lookups. The pair
        // only works if getField returns the same node for the same key each time. A key string
        // that differs from the tree's own key addresses some other node, or none.
        segments.getField("segment").asString().setValue(previous.getSegment());
        segments.getField("segment").setDefined(next.isSegmentSet());
        // The local f is reused for every free-object node in the method. It is reassigned to
        // trusted_urls, internal_api_urls_handlers and custom_folders further down, so each loop
        // writes into whichever node f was last pointed at.
        FreeObjectField f = segments.getField("segments").asFreeObject();
        // The container's flag has to be set before the loop, because each child copies
        // f.isDefined(). If the two steps were swapped, the children would inherit whatever flag
        // the node carried before this call.
        f.setDefined(next.isSegmentsSet());
        // Runs once per map entry, so an empty map adds no children and only the container flag
        // changes. The map must not be null, because entrySet() is called on it with no check. A
        // Map holds each key once, so addField is never called twice with the same key inside one
        // loop.
        for (Map.Entry entry : previous.getSegments().entrySet()) {
            // The raw Map.Entry gives Object keys, so the key is cast to String to name the child
            // node. The value is passed to setValue exactly as the map holds it.
            f.addField((String) entry.getKey()).asString().setValue(entry.getValue());
            // Children have no flag of their own in the second snapshot; each one mirrors the
            // container. For example, if previous has segments {"a" -> "x"} and
            // next.isSegmentsSet() is false, child "a" holds "x" with defined false.
            f.getField((String) entry.getKey()).setDefined(f.isDefined());
        }
        // Shows the scalar pattern used for every leaf. If previous.getConfigV() returns "v" and
        // next.isConfigVSet() is false, the node keeps "v" but is marked undefined, so the two
        // snapshots can disagree on purpose.
        segments.getField("config_v").asString().setValue(previous.getConfigV());
        segments.getField("config_v").setDefined(next.isConfigVSet());
        // Same string leaf pattern as config_v, still on the root node rather than inside
        // "config".
        segments.getField("cond_s").asString().setValue(previous.getCondS());
        segments.getField("cond_s").setDefined(next.isCondSSet());
        // From here on every node lives under "config". asStrictObject is expected to give a node
        // whose children can be fetched by fixed keys, unlike the free objects filled from maps.
        StrictObjectField config = segments.getField("config").asStrictObject();
        // pprev and nprev are the Config objects of the two snapshots. Every later getter chain
        // starts from one of them, so neither getConfig() may return null, or the next dereference
        // throws a NullPointerException.
        Config pprev = previous.getConfig();
        Config nprev = next.getConfig();
        // An object node's flag is set separately from its children's flags, with no check between
        // levels. If next.isConfigSet() is false but nprev.isWebviewEventSet() is true, "config"
        // ends up undefined while "webview_event" under it is defined.
        config.setDefined(next.isConfigSet());
        // Every nested block follows the same four steps: resolve the child node, read the
        // matching sub-object from both Config instances, copy the object-level flag, then copy
        // each leaf. Both sub-objects must be non-null, because their getters are called without
        // checks.
        StrictObjectField webview_event = config.getField("webview_event").asStrictObject();
        WebviewEvent pwe = pprev.getWebviewEvent();
        WebviewEvent nwe = nprev.getWebviewEvent();
        // The object flag comes from nprev, the same Config as the leaf flags, so the whole block
        // follows the second snapshot's view of what is set.
        webview_event.setDefined(nprev.isWebviewEventSet());
        webview_event.getField("logging_enabled").asBoolean().setValue(pwe.getLoggingEnabled());
        webview_event.getField("logging_enabled").setDefined(nwe.isLoggingEnabledSet());
        // String leaves use asString(); the accessor must match the getter's type for setValue to
        // accept the value.
        webview_event.getField("analytics_regex").asString().setValue(pwe.getAnalyticsRegex());
        webview_event.getField("analytics_regex").setDefined(nwe.isAnalyticsRegexSet());
        // Three leaves: a boolean followed by two string ids, each value from pprebid and each
        // flag from nprebid.
        StrictObjectField prebid = config.getField("prebid").asStrictObject();
        Prebid pprebid = pprev.getPrebid();
        Prebid nprebid = nprev.getPrebid();
        prebid.setDefined(nprev.isPrebidSet());
        prebid.getField("enabled").asBoolean().setValue(pprebid.getEnabled());
        prebid.getField("enabled").setDefined(nprebid.isEnabledSet());
        prebid.getField("banner_config_id").asString().setValue(pprebid.getBannerConfigId());
        prebid.getField("banner_config_id").setDefined(nprebid.isBannerConfigIdSet());
        prebid.getField("interstitial_config_id").asString().setValue(pprebid.getInterstitialConfigId());
        prebid.getField("interstitial_config_id").setDefined(nprebid.isInterstitialConfigIdSet());
        // Scalars directly under "config" skip the intermediate sub-object and read straight from
        // pprev and nprev.
        config.getField("ok_http_network_service_enabled").asBoolean().setValue(pprev.getOkHttpNetworkServiceEnabled());
        config.getField("ok_http_network_service_enabled").setDefined(nprev.isOkHttpNetworkServiceEnabledSet());
        // Uses asLong rather than asInt. The same wider accessor is used for send_delay and
        // sending_outdate_period_s, presumably to match long-valued getters; the rest of the
        // numeric leaves use asInt.
        config.getField("ok_http_ping_interval").asLong().setValue(pprev.getOkHttpPingInterval());
        config.getField("ok_http_ping_interval").setDefined(nprev.isOkHttpPingIntervalSet());
        config.getField("request_duration_analytics_enabled").asBoolean().setValue(pprev.getRequestDurationAnalyticsEnabled());
        config.getField("request_duration_analytics_enabled").setDefined(nprev.isRequestDurationAnalyticsEnabledSet());
        config.getField("crashlytics_enabled").asBoolean().setValue(pprev.getCrashlyticsEnabled());
        config.getField("crashlytics_enabled").setDefined(nprev.isCrashlyticsEnabledSet());
        config.getField("batch_prefetch_enabled").asBoolean().setValue(pprev.getBatchPrefetchEnabled());
        config.getField("batch_prefetch_enabled").setDefined(nprev.isBatchPrefetchEnabledSet());
        config.getField("enable_system_useragent_update").asBoolean().setValue(pprev.getEnableSystemUseragentUpdate());
        config.getField("enable_system_useragent_update").setDefined(nprev.isEnableSystemUseragentUpdateSet());
        config.getField("move_push_processing_enabled").asBoolean().setValue(pprev.getMovePushProcessingEnabled());
        config.getField("move_push_processing_enabled").setDefined(nprev.isMovePushProcessingEnabledSet());
        // Object with one boolean and two string URL leaves. The node flag and the leaf flags are
        // copied independently, as everywhere else.
        StrictObjectField clicker = config.getField("clicker").asStrictObject();
        ClickerConfig pcc = pprev.getClicker();
        ClickerConfig ncc = nprev.getClicker();
        clicker.setDefined(nprev.isClickerSet());
        clicker.getField("enabled").asBoolean().setValue(pcc.getEnabled());
        clicker.getField("enabled").setDefined(ncc.isEnabledSet());
        clicker.getField("link_url").asString().setValue(pcc.getLinkUrl());
        clicker.getField("link_url").setDefined(ncc.isLinkUrlSet());
        clicker.getField("api_url").asString().setValue(pcc.getApiUrl());
        clicker.getField("api_url").setDefined(ncc.isApiUrlSet());
        // Three leaves, two booleans and one string default state. default_state is written as a
        // string, so whatever values it may take are not checked here.
        StrictObjectField dark_theme = config.getField("dark_theme").asStrictObject();
        DarkTheme pdt = pprev.getDarkTheme();
        DarkTheme ndt = nprev.getDarkTheme();
        dark_theme.setDefined(nprev.isDarkThemeSet());
        dark_theme.getField("dark_theme_enabled").asBoolean().setValue(pdt.getDarkThemeEnabled());
        dark_theme.getField("dark_theme_enabled").setDefined(ndt.isDarkThemeEnabledSet());
        dark_theme.getField("auto_enabled").asBoolean().setValue(pdt.getAutoEnabled());
        dark_theme.getField("auto_enabled").setDefined(ndt.isAutoEnabledSet());
        dark_theme.getField("default_state").asString().setValue(pdt.getDefaultState());
        dark_theme.getField("default_state").setDefined(ndt.isDefaultStateSet());
        // Object with a single "enabled" leaf. It still goes through the full object-flag plus
        // leaf-flag sequence, so the object and its leaf can differ in defined state.
        StrictObjectField order_status = config.getField("order_status").asStrictObject();
        OrderStatus pos = pprev.getOrderStatus();
        OrderStatus nos = nprev.getOrderStatus();
        order_status.setDefined(nprev.isOrderStatusSet());
        order_status.getField("enabled").asBoolean().setValue(pos.getEnabled());
        order_status.getField("enabled").setDefined(nos.isEnabledSet());
        // A top-level boolean placed between two nested blocks. Key order here does not affect the
        // result, since each key is addressed by name.
        config.getField("message_style_notification").asBoolean().setValue(pprev.getMessageStyleNotification());
        config.getField("message_style_notification").setDefined(nprev.isMessageStyleNotificationSet());
        // Mixes boolean and int leaves. minimum_delay and max_show_limit use asInt, so a value
        // outside int range could not have come from these getters in the first place.
        StrictObjectField restore_auth_flow = config.getField("restore_auth_flow").asStrictObject();
        RestoreAuthFlowConfig praf = pprev.getRestoreAuthFlow();
        RestoreAuthFlowConfig nraf = nprev.getRestoreAuthFlow();
        restore_auth_flow.setDefined(nprev.isRestoreAuthFlowSet());
        restore_auth_flow.getField("enabled").asBoolean().setValue(praf.getEnabled());
        restore_auth_flow.getField("enabled").setDefined(nraf.isEnabledSet());
        // Integer values are copied with no range check. If praf.getMinimumDelay() returns 0 or a
        // negative number, that is exactly what the node stores.
        restore_auth_flow.getField("minimum_delay").asInt().setValue(praf.getMinimumDelay());
        restore_auth_flow.getField("minimum_delay").setDefined(nraf.isMinimumDelaySet());
        restore_auth_flow.getField("force_service_chooser").asBoolean().setValue(praf.getForceServiceChooser());
        restore_auth_flow.getField("force_service_chooser").setDefined(nraf.isForceServiceChooserSet());
        restore_auth_flow.getField("max_show_limit").asInt().setValue(praf.getMaxShowLimit());
        restore_auth_flow.getField("max_show_limit").setDefined(nraf.isMaxShowLimitSet());
        // A run of top-level leaves follows, alternating boolean, string and int accessors to
        // match each getter.
        config.getField("beta_channel_enabled").asBoolean().setValue(pprev.getBetaChannelEnabled());
        config.getField("beta_channel_enabled").setDefined(nprev.isBetaChannelEnabledSet());
        config.getField("gibdd_plate_skin").asString().setValue(pprev.getGibddPlateSkin());
        config.getField("gibdd_plate_skin").setDefined(nprev.isGibddPlateSkinSet());
        config.getField("gibdd_plate_check_fines_url").asString().setValue(pprev.getGibddPlateCheckFinesUrl());
        config.getField("gibdd_plate_check_fines_url").setDefined(nprev.isGibddPlateCheckFinesUrlSet());
        // An int leaf among string leaves. Using the wrong accessor would mean the node is treated
        // as a different type than its schema.
        config.getField("moneta_plate_max_lines").asInt().setValue(pprev.getMonetaPlateMaxLines());
        config.getField("moneta_plate_max_lines").setDefined(nprev.isMonetaPlateMaxLinesSet());
        // Five leaves: three booleans, an int zoom and a string URL, all under one object node
        // whose flag comes from nprev.
        StrictObjectField mails_list_payment_plates = config.getField("mails_list_payment_plates").asStrictObject();
        MailsListPaymentPlates pmlpp = pprev.getMailsListPaymentPlates();
        MailsListPaymentPlates nmlpp = nprev.getMailsListPaymentPlates();
        mails_list_payment_plates.setDefined(nprev.isMailsListPaymentPlatesSet());
        mails_list_payment_plates.getField("preview_image_enabled").asBoolean().setValue(pmlpp.getPreviewImageEnabled());
        mails_list_payment_plates.getField("preview_image_enabled").setDefined(nmlpp.isPreviewImageEnabledSet());
        mails_list_payment_plates.getField("map_enabled").asBoolean().setValue(pmlpp.getMapEnabled());
        mails_list_payment_plates.getField("map_enabled").setDefined(nmlpp.isMapEnabledSet());
        mails_list_payment_plates.getField("map_zoom").asInt().setValue(pmlpp.getMapZoom());
        mails_list_payment_plates.getField("map_zoom").setDefined(nmlpp.isMapZoomSet());
        mails_list_payment_plates.getField("map_url").asString().setValue(pmlpp.getMapUrl());
        mails_list_payment_plates.getField("map_url").setDefined(nmlpp.isMapUrlSet());
        mails_list_payment_plates.getField("close_button_enabled").asBoolean().setValue(pmlpp.getCloseButtonEnabled());
        mails_list_payment_plates.getField("close_button_enabled").setDefined(nmlpp.isCloseButtonEnabledSet());
        // A single top-level string leaf.
        config.getField("jsonname").asString().setValue(pprev.getJsonname());
        config.getField("jsonname").setDefined(nprev.isJsonnameSet());
        // f now points at a different free object, and nothing from the segments loop carries over
        // except the variable itself.
        f = config.getField("trusted_urls").asFreeObject();
        // Set before the loop for the same reason as for segments: each child copies
        // f.isDefined().
        f.setDefined(nprev.isTrustedUrlsSet());
        // The keys come from pprev's map, and the second snapshot does not affect which children
        // are added. An empty map leaves the node with no children added in this call.
        for (Map.Entry entry : pprev.getTrustedUrls().entrySet()) {
            f.addField((String) entry.getKey()).asString().setValue(entry.getValue());
            f.getField((String) entry.getKey()).setDefined(f.isDefined());
        }
        // Boolean leaf written after the free object. It does not depend on the loop above.
        config.getField("trusted_urls_loading_view_enabled").asBoolean().setValue(pprev.getTrustedUrlsLoadingViewEnabled());
        config.getField("trusted_urls_loading_view_enabled").setDefined(nprev.isTrustedUrlsLoadingViewEnabledSet());
        // The third use of the free-object pattern. f is reassigned again, so trusted_urls is no
        // longer reachable through f after this line.
        f = config.getField("internal_api_urls_handlers").asFreeObject();
        f.setDefined(nprev.isInternalApiUrlsHandlersSet());
        // Children get the container's flag, so with nprev.isInternalApiUrlsHandlersSet() true
        // every entry from pprev is marked defined.
        for (Map.Entry entry : pprev.getInternalApiUrlsHandlers().entrySet()) {
            f.addField((String) entry.getKey()).asString().setValue(entry.getValue());
            f.getField((String) entry.getKey()).setDefined(f.isDefined());
        }
        // Six leaves of mixed type. The two delay fields use different accessors, asInt for
        // retry_delay and asLong for send_delay.
        StrictObjectField notification_smart_replies = config.getField("notification_smart_replies").asStrictObject();
        NotificationSmartReplies pnsr = pprev.getNotificationSmartReplies();
        NotificationSmartReplies nnsr = nprev.getNotificationSmartReplies();
        notification_smart_replies.setDefined(nprev.isNotificationSmartRepliesSet());
        notification_smart_replies.getField("enabled").asBoolean().setValue(pnsr.getEnabled());
        notification_smart_replies.getField("enabled").setDefined(nnsr.isEnabledSet());
        notification_smart_replies.getField("mark_read_enabled").asBoolean().setValue(pnsr.getMarkReadEnabled());
        notification_smart_replies.getField("mark_read_enabled").setDefined(nnsr.isMarkReadEnabledSet());
        notification_smart_replies.getField("action_on_select").asString().setValue(pnsr.getActionOnSelect());
        notification_smart_replies.getField("action_on_select").setDefined(nnsr.isActionOnSelectSet());
        // retries_amount_limit is copied as an int with no bounds; zero or negative values pass
        // through unchanged.
        notification_smart_replies.getField("retries_amount_limit").asInt().setValue(pnsr.getRetriesAmountLimit());
        notification_smart_replies.getField("retries_amount_limit").setDefined(nnsr.isRetriesAmountLimitSet());
        notification_smart_replies.getField("retry_delay").asInt().setValue(pnsr.getRetryDelay());
        notification_smart_replies.getField("retry_delay").setDefined(nnsr.isRetryDelaySet());
        notification_smart_replies.getField("send_delay").asLong().setValue(pnsr.getSendDelay());
        notification_smart_replies.getField("send_delay").setDefined(nnsr.isSendDelaySet());
        // Two int size thresholds. A value is stored even when its flag is false, so readers must
        // check the flag and not just the value.
        StrictObjectField tech_stats = config.getField("tech_stats").asStrictObject();
        TechStats pts = pprev.getTechStats();
        TechStats nts = nprev.getTechStats();
        tech_stats.setDefined(nprev.isTechStatsSet());
        tech_stats.getField("activity_bundle_considerable_size").asInt().setValue(pts.getActivityBundleConsiderableSize());
        tech_stats.getField("activity_bundle_considerable_size").setDefined(nts.isActivityBundleConsiderableSizeSet());
        tech_stats.getField("fragment_bundle_considerable_size").asInt().setValue(pts.getFragmentBundleConsiderableSize());
        tech_stats.getField("fragment_bundle_considerable_size").setDefined(nts.isFragmentBundleConsiderableSizeSet());
        // Three booleans and one string help text, following the usual value/flag pairs.
        StrictObjectField qr_auth = config.getField("qr_auth").asStrictObject();
        QrAuth pqrauth = pprev.getQrAuth();
        QrAuth nqrauth = nprev.getQrAuth();
        qr_auth.setDefined(nprev.isQrAuthSet());
        qr_auth.getField("web_auth_enabled").asBoolean().setValue(pqrauth.getWebAuthEnabled());
        qr_auth.getField("web_auth_enabled").setDefined(nqrauth.isWebAuthEnabledSet());
        qr_auth.getField("show_confirm_warning").asBoolean().setValue(pqrauth.getShowConfirmWarning());
        qr_auth.getField("show_confirm_warning").setDefined(nqrauth.isShowConfirmWarningSet());
        qr_auth.getField("show_domain_warning").asBoolean().setValue(pqrauth.getShowDomainWarning());
        qr_auth.getField("show_domain_warning").setDefined(nqrauth.isShowDomainWarningSet());
        qr_auth.getField("help_no_account").asString().setValue(pqrauth.getHelpNoAccount());
        qr_auth.getField("help_no_account").setDefined(nqrauth.isHelpNoAccountSet());
        // auth_flow is the first object that contains other objects, two_step_auth, smartlock and
        // account_manager, as well as its own leaves. Each level gets its own flag from the
        // matching naf object.
        StrictObjectField auth_flow = config.getField("auth_flow").asStrictObject();
        AuthFlow paf = pprev.getAuthFlow();
        AuthFlow naf = nprev.getAuthFlow();
        auth_flow.setDefined(nprev.isAuthFlowSet());
        // The nested node is resolved from auth_flow, not from config, so the keys below apply to
        // two_step_auth.
        StrictObjectField tsa = auth_flow.getField("two_step_auth").asStrictObject();
        AuthFlow.TwoStepAuth ptsa = paf.getTwoStepAuth();
        AuthFlow.TwoStepAuth ntsa = naf.getTwoStepAuth();
        // The flag for two_step_auth comes from naf, the enclosing object, while its leaves take
        // flags from ntsa. So the same object-flag then leaf-flag split holds one level deeper.
        tsa.setDefined(naf.isTwoStepAuthSet());
        // Seven leaves follow, each a value from ptsa and a flag from ntsa. code_auth_enabled also
        // exists on auth_flow itself, and the two are separate nodes.
        tsa.getField("skip_domain_chooser").asBoolean().setValue(ptsa.getSkipDomainChooser());
        tsa.getField("skip_domain_chooser").setDefined(ntsa.isSkipDomainChooserSet());
        tsa.getField("enabled").asBoolean().setValue(ptsa.getEnabled());
        tsa.getField("enabled").setDefined(ntsa.isEnabledSet());
        tsa.getField("enter_btn_position").asString().setValue(ptsa.getEnterBtnPosition());
        tsa.getField("enter_btn_position").setDefined(ntsa.isEnterBtnPositionSet());
        tsa.getField("immediate_code_auth_enabled").asBoolean().setValue(ptsa.getImmediateCodeAuthEnabled());
        tsa.getField("immediate_code_auth_enabled").setDefined(ntsa.isImmediateCodeAuthEnabledSet());
        tsa.getField("code_auth_enabled").asBoolean().setValue(ptsa.getCodeAuthEnabled());
        tsa.getField("code_auth_enabled").setDefined(ntsa.isCodeAuthEnabledSet());
        tsa.getField("immediate_code_auth_url").asString().setValue(ptsa.getImmediateCodeAuthUrl());
        tsa.getField("immediate_code_auth_url").setDefined(ntsa.isImmediateCodeAuthUrlSet());
        tsa.getField("use_provider_info").asBoolean().setValue(ptsa.getUseProviderInfo());
        tsa.getField("use_provider_info").setDefined(ntsa.isUseProviderInfoSet());
        // Control returns to auth_flow's own leaves after the nested two_step_auth block. Writes
        // go to auth_flow again because the auth_flow local still holds that node.
        auth_flow.getField("email_services_locale_independent_enabled").asBoolean().setValue(paf.getEmailServicesLocaleIndependentEnabled());
        auth_flow.getField("email_services_locale_independent_enabled").setDefined(naf.isEmailServicesLocaleIndependentEnabledSet());
        // A second code_auth_enabled, this time under auth_flow. It is filled from paf and naf,
        // not from the two_step_auth objects.
        auth_flow.getField("code_auth_enabled").asBoolean().setValue(paf.getCodeAuthEnabled());
        auth_flow.getField("code_auth_enabled").setDefined(naf.isCodeAuthEnabledSet());
        auth_flow.getField("code_auth_url").asString().setValue(paf.getCodeAuthUrl());
        auth_flow.getField("code_auth_url").setDefined(naf.isCodeAuthUrlSet());
        auth_flow.getField("oauth_enabled").asBoolean().setValue(paf.getOauthEnabled());
        auth_flow.getField("oauth_enabled").setDefined(naf.isOauthEnabledSet());
        auth_flow.getField("refresh_token_update_allowed").asBoolean().setValue(paf.getRefreshTokenUpdateAllowed());
        auth_flow.getField("refresh_token_update_allowed").setDefined(naf.isRefreshTokenUpdateAllowedSet());
        // The two suppress_oauth leaves are strings, not booleans, so any value the getter returns
        // is stored as text.
        auth_flow.getField("new_logins_suppress_oauth").asString().setValue(paf.getNewLoginsSuppressOauth());
        auth_flow.getField("new_logins_suppress_oauth").setDefined(naf.isNewLoginsSuppressOauthSet());
        auth_flow.getField("existing_logins_suppress_oauth").asString().setValue(paf.getExistingLoginsSuppressOauth());
        auth_flow.getField("existing_logins_suppress_oauth").setDefined(naf.isExistingLoginsSuppressOauthSet());
        // Nested object with a single "enable" boolean leaf, filled from psl and nsl.
        StrictObjectField smartlock = auth_flow.getField("smartlock").asStrictObject();
        Smartlock psl = paf.getSmartlock();
        Smartlock nsl = naf.getSmartlock();
        smartlock.setDefined(naf.isSmartlockSet());
        smartlock.getField("enable").asBoolean().setValue(psl.getEnable());
        smartlock.getField("enable").setDefined(nsl.isEnableSet());
        // Same shape as smartlock: one "enable" boolean under its own object node, read from pam
        // and nam.
        StrictObjectField account_manager = auth_flow.getField("account_manager").asStrictObject();
        AccountManager pam = paf.getAccountManager();
        AccountManager nam = naf.getAccountManager();
        account_manager.setDefined(naf.isAccountManagerSet());
        account_manager.getField("enable").asBoolean().setValue(pam.getEnable());
        account_manager.getField("enable").setDefined(nam.isEnableSet());
        StrictObjectField promo = config.getField("promo").asStrictObject();
        pprev.getPromo();
        nprev.getPromo();
        promo.setDefined(nprev.isPromoSet());
        // One boolean leaf, "overridden", under the resources object.
        StrictObjectField resources = config.getField("resources").asStrictObject();
        Resources pres = pprev.getResources();
        Resources nres = nprev.getResources();
        resources.setDefined(nprev.isResourcesSet());
        resources.getField("overridden").asBoolean().setValue(pres.getOverridden());
        resources.getField("overridden").setDefined(nres.isOverriddenSet());
        // A long run of top-level config leaves begins, each with its value from pprev and its
        // flag from nprev.
        config.getField("use_common_mail_list").asBoolean().setValue(pprev.getUseCommonMailList());
        config.getField("use_common_mail_list").setDefined(nprev.isUseCommonMailListSet());
        config.getField("use_reference_table").asBoolean().setValue(pprev.getUseReferenceTable());
        config.getField("use_reference_table").setDefined(nprev.isUseReferenceTableSet());
        // The key keeps the "is_" prefix while the getter drops it. The pairing here is by
        // explicit call, not by naming convention.
        config.getField("is_using_js_calculated_height").asBoolean().setValue(pprev.getUsingJsCalculatedHeight());
        config.getField("is_using_js_calculated_height").setDefined(nprev.isUsingJsCalculatedHeightSet());
        config.getField("restore_access_url").asString().setValue(pprev.getRestoreAccessUrl());
        config.getField("restore_access_url").setDefined(nprev.isRestoreAccessUrlSet());
        config.getField("cleanmaster_url").asString().setValue(pprev.getCleanmasterUrl());
        config.getField("cleanmaster_url").setDefined(nprev.isCleanmasterUrlSet());
        config.getField("covid_url").asString().setValue(pprev.getCovidUrl());
        config.getField("covid_url").setDefined(nprev.isCovidUrlSet());
        config.getField("theme_picker_url").asString().setValue(pprev.getThemePickerUrl());
        config.getField("theme_picker_url").setDefined(nprev.isThemePickerUrlSet());
        config.getField("online_bonus_url").asString().setValue(pprev.getOnlineBonusUrl());
        config.getField("online_bonus_url").setDefined(nprev.isOnlineBonusUrlSet());
        // Six leaves: a string URL, two booleans, two int limits and another boolean, all on the
        // payment_center node.
        StrictObjectField payment_center = config.getField("payment_center").asStrictObject();
        PaymentCenterSettings ppcs = pprev.getPaymentCenter();
        PaymentCenterSettings npcs = nprev.getPaymentCenter();
        payment_center.setDefined(nprev.isPaymentCenterSet());
        payment_center.getField("url").asString().setValue(ppcs.getUrl());
        payment_center.getField("url").setDefined(npcs.isUrlSet());
        payment_center.getField("enabled_in_account_menu").asBoolean().setValue(ppcs.getEnabledInAccountMenu());
        payment_center.getField("enabled_in_account_menu").setDefined(npcs.isEnabledInAccountMenuSet());
        payment_center.getField("unpaid_bills_counter_enabled").asBoolean().setValue(ppcs.getUnpaidBillsCounterEnabled());
        payment_center.getField("unpaid_bills_counter_enabled").setDefined(npcs.isUnpaidBillsCounterEnabledSet());
        // fines_limit and bills_limit are ints copied without bounds, so zero is stored as zero.
        payment_center.getField("fines_limit").asInt().setValue(ppcs.getFinesLimit());
        payment_center.getField("fines_limit").setDefined(npcs.isFinesLimitSet());
        payment_center.getField("bills_limit").asInt().setValue(ppcs.getBillsLimit());
        payment_center.getField("bills_limit").setDefined(npcs.isBillsLimitSet());
        payment_center.getField("qr_scanner_enabled").asBoolean().setValue(ppcs.getQrScannerEnabled());
        payment_center.getField("qr_scanner_enabled").setDefined(npcs.isQrScannerEnabledSet());
        // More top-level leaves, mostly booleans plus a few URL and domain strings.
        config.getField("eula_url").asString().setValue(pprev.getEulaUrl());
        config.getField("eula_url").setDefined(nprev.isEulaUrlSet());
        config.getField("use_new_eula_strings").asBoolean().setValue(pprev.getUseNewEulaStrings());
        config.getField("use_new_eula_strings").setDefined(nprev.isUseNewEulaStringsSet());
        config.getField("allow_registrations_without_phone").asBoolean().setValue(pprev.getAllowRegistrationsWithoutPhone());
        config.getField("allow_registrations_without_phone").setDefined(nprev.isAllowRegistrationsWithoutPhoneSet());
        config.getField("light_mode").asBoolean().setValue(pprev.getLightMode());
        config.getField("light_mode").setDefined(nprev.isLightModeSet());
        config.getField("disable_service_worker").asBoolean().setValue(pprev.getDisableServiceWorker());
        config.getField("disable_service_worker").setDefined(nprev.isDisableServiceWorkerSet());
        config.getField("unsubscribe_enabled").asBoolean().setValue(pprev.getUnsubscribeEnabled());
        config.getField("unsubscribe_enabled").setDefined(nprev.isUnsubscribeEnabledSet());
        config.getField("security_settings_url").asString().setValue(pprev.getSecuritySettingsUrl());
        config.getField("security_settings_url").setDefined(nprev.isSecuritySettingsUrlSet());
        // security_settings_domains is a single string leaf, not a free object. Any list it
        // encodes stays as one string here.
        config.getField("security_settings_domains").asString().setValue(pprev.getSecuritySettingsDomains());
        config.getField("security_settings_domains").setDefined(nprev.isSecuritySettingsDomainsSet());
        config.getField("show_remove_dialog_in_mail_view").asBoolean().setValue(pprev.getShowRemoveDialogInMailView());
        config.getField("show_remove_dialog_in_mail_view").setDefined(nprev.isShowRemoveDialogInMailViewSet());
        config.getField("sanitize_html_enabled").asBoolean().setValue(pprev.getSanitizeHtmlEnabled());
        config.getField("sanitize_html_enabled").setDefined(nprev.isSanitizeHtmlEnabledSet());
        config.getField("check_facebook_installed").asBoolean().setValue(pprev.getCheckFacebookInstalled());
        config.getField("check_facebook_installed").setDefined(nprev.isCheckFacebookInstalledSet());
        config.getField("data_attributes_extraction_enabled").asBoolean().setValue(pprev.getDataAttributesExtractionEnabled());
        config.getField("data_attributes_extraction_enabled").setDefined(nprev.isDataAttributesExtractionEnabledSet());
        config.getField("add_contact_footer_enabled").asBoolean().setValue(pprev.getAddContactFooterEnabled());
        config.getField("add_contact_footer_enabled").setDefined(nprev.isAddContactFooterEnabledSet());
        config.getField("read_push_button_show").asBoolean().setValue(pprev.getReadPushButtonShow());
        config.getField("read_push_button_show").setDefined(nprev.isReadPushButtonShowSet());
        config.getField("push_action_icon_allowed").asBoolean().setValue(pprev.getPushActionIconAllowed());
        config.getField("push_action_icon_allowed").setDefined(nprev.isPushActionIconAllowedSet());
        config.getField("libverify_enabled").asBoolean().setValue(pprev.getLibverifyEnabled());
        config.getField("libverify_enabled").setDefined(nprev.isLibverifyEnabledSet());
        config.getField("recaptcha_enabled").asBoolean().setValue(pprev.getRecaptchaEnabled());
        config.getField("recaptcha_enabled").setDefined(nprev.isRecaptchaEnabledSet());
        config.getField("msg_body_ad_block_enabled").asBoolean().setValue(pprev.getMsgBodyAdBlockEnabled());
        config.getField("msg_body_ad_block_enabled").setDefined(nprev.isMsgBodyAdBlockEnabledSet());
        // Int leaf carrying a period in seconds, judging by its getter name. It is copied
        // unchanged, with no unit conversion.
        config.getField("connection_sampling_period_seconds").asInt().setValue(pprev.getConnectionSamplingPeriodSeconds());
        config.getField("connection_sampling_period_seconds").setDefined(nprev.isConnectionSamplingPeriodSecondsSet());
        config.getField("logs_in_crash_report_enabled").asBoolean().setValue(pprev.getLogsInCrashReportEnabled());
        config.getField("logs_in_crash_report_enabled").setDefined(nprev.isLogsInCrashReportEnabledSet());
        config.getField("user_data_refresh_enabled").asBoolean().setValue(pprev.getUserDataRefreshEnabled());
        config.getField("user_data_refresh_enabled").setDefined(nprev.isUserDataRefreshEnabledSet());
        config.getField("submit_form_enabled").asBoolean().setValue(pprev.getSubmitFormEnabled());
        config.getField("submit_form_enabled").setDefined(nprev.isSubmitFormEnabledSet());
        config.getField("safety_verification_enabled").asBoolean().setValue(pprev.getSafetyVerificationEnabled());
        config.getField("safety_verification_enabled").setDefined(nprev.isSafetyVerificationEnabledSet());
        // Object with one boolean leaf.
        StrictObjectField change_category = config.getField("change_category").asStrictObject();
        ChangeCategoryConfig pccc = pprev.getChangeCategory();
        ChangeCategoryConfig nccc = nprev.getChangeCategory();
        change_category.setDefined(nprev.isChangeCategorySet());
        change_category.getField("allow_filter_creation").asBoolean().setValue(pccc.getAllowFilterCreation());
        change_category.getField("allow_filter_creation").setDefined(nccc.isAllowFilterCreationSet());
        // Three leaves of three types: boolean, string and int.
        StrictObjectField schedule = config.getField("schedule").asStrictObject();
        ScheduleSendConfig passc = pprev.getSchedule();
        ScheduleSendConfig nassc = nprev.getSchedule();
        schedule.setDefined(nprev.isScheduleSet());
        schedule.getField("schedule_send").asBoolean().setValue(passc.getScheduleSend());
        schedule.getField("schedule_send").setDefined(nassc.isScheduleSendSet());
        schedule.getField("default_tab").asString().setValue(passc.getDefaultTab());
        schedule.getField("default_tab").setDefined(nassc.isDefaultTabSet());
        schedule.getField("delay").asInt().setValue(passc.getDelay());
        schedule.getField("delay").setDefined(nassc.isDelaySet());
        // Seven leaves, all written with asInt, including names that might look boolean, such as
        // security or filters. Each getter here must therefore yield an int.
        StrictObjectField app_sync = config.getField("app_sync").asStrictObject();
        AppSyncConfig pasc = pprev.getAppSync();
        AppSyncConfig nasc = nprev.getAppSync();
        app_sync.setDefined(nprev.isAppSyncSet());
        app_sync.getField("meta_thread_option").asInt().setValue(pasc.getMetaThreadOption());
        app_sync.getField("meta_thread_option").setDefined(nasc.isMetaThreadOptionSet());
        app_sync.getField("mail_check").asInt().setValue(pasc.getMailCheck());
        app_sync.getField("mail_check").setDefined(nasc.isMailCheckSet());
        app_sync.getField("helpers").asInt().setValue(pasc.getHelpers());
        app_sync.getField("helpers").setDefined(nasc.isHelpersSet());
        app_sync.getField("security").asInt().setValue(pasc.getSecurity());
        app_sync.getField("security").setDefined(nasc.isSecuritySet());
        app_sync.getField("filters").asInt().setValue(pasc.getFilters());
        app_sync.getField("filters").setDefined(nasc.isFiltersSet());
        app_sync.getField("aliases").asInt().setValue(pasc.getAliases());
        app_sync.getField("aliases").setDefined(nasc.isAliasesSet());
        app_sync.getField("unpaid_bills_counter").asInt().setValue(pasc.getUnpaidBillsCounter());
        app_sync.getField("unpaid_bills_counter").setDefined(nasc.isUnpaidBillsCounterSet());
        // Another run of top-level config leaves, mixing boolean and string accessors.
        config.getField("shrink_enabled").asBoolean().setValue(pprev.getShrinkEnabled());
        config.getField("shrink_enabled").setDefined(nprev.isShrinkEnabledSet());
        config.getField("real_select_all_enabled").asBoolean().setValue(pprev.getRealSelectAllEnabled());
        config.getField("real_select_all_enabled").setDefined(nprev.isRealSelectAllEnabledSet());
        config.getField("real_select_all_enabled_in_trash").asBoolean().setValue(pprev.getRealSelectAllEnabledInTrash());
        config.getField("real_select_all_enabled_in_trash").setDefined(nprev.isRealSelectAllEnabledInTrashSet());
        // A version bound stored as a string. No parsing or comparison happens here.
        config.getField("min_supported_sbrowser_version").asString().setValue(pprev.getMinSupportedSbrowserVersion());
        config.getField("min_supported_sbrowser_version").setDefined(nprev.isMinSupportedSbrowserVersionSet());
        config.getField("unified_attach_download_enabled").asBoolean().setValue(pprev.getUnifiedAttachDownloadEnabled());
        config.getField("unified_attach_download_enabled").setDefined(nprev.isUnifiedAttachDownloadEnabledSet());
        config.getField("personal_data_processing_denial_visible").asBoolean().setValue(pprev.getPersonalDataProcessingDenialVisible());
        config.getField("personal_data_processing_denial_visible").setDefined(nprev.isPersonalDataProcessingDenialVisibleSet());
        config.getField("cloud_upload_enabled").asBoolean().setValue(pprev.getCloudUploadEnabled());
        config.getField("cloud_upload_enabled").setDefined(nprev.isCloudUploadEnabledSet());
        // Both dkim leaves are strings, with value and flag copied as for every other leaf.
        config.getField("dkim_warning").asString().setValue(pprev.getDkimWarning());
        config.getField("dkim_warning").setDefined(nprev.isDkimWarningSet());
        config.getField("default_dkim_more_url").asString().setValue(pprev.getDefaultDkimMoreUrl());
        config.getField("default_dkim_more_url").setDefined(nprev.isDefaultDkimMoreUrlSet());
        config.getField("smart_reply_enabled").asBoolean().setValue(pprev.getSmartReplyEnabled());
        config.getField("smart_reply_enabled").setDefined(nprev.isSmartReplyEnabledSet());
        // Five leaves; max_edit_lines is the only int, and bubble_action is a string.
        StrictObjectField fast_reply = config.getField("fast_reply").asStrictObject();
        FastReply pfr = pprev.getFastReply();
        FastReply nfr = nprev.getFastReply();
        fast_reply.setDefined(nprev.isFastReplySet());
        fast_reply.getField("enabled_in_mail").asBoolean().setValue(pfr.getEnabledInMail());
        fast_reply.getField("enabled_in_mail").setDefined(nfr.isEnabledInMailSet());
        fast_reply.getField("enabled_in_thread").asBoolean().setValue(pfr.getEnabledInThread());
        fast_reply.getField("enabled_in_thread").setDefined(nfr.isEnabledInThreadSet());
        fast_reply.getField("bubble_action").asString().setValue(pfr.getBubbleAction());
        fast_reply.getField("bubble_action").setDefined(nfr.isBubbleActionSet());
        fast_reply.getField("clean_btn_enabled").asBoolean().setValue(pfr.getCleanBtnEnabled());
        fast_reply.getField("clean_btn_enabled").setDefined(nfr.isCleanBtnEnabledSet());
        fast_reply.getField("max_edit_lines").asInt().setValue(pfr.getMaxEditLines());
        fast_reply.getField("max_edit_lines").setDefined(nfr.isMaxEditLinesSet());
        // Boolean leaf directly under config.
        config.getField("backend_quote_enabled").asBoolean().setValue(pprev.getBackendQuoteEnabled());
        config.getField("backend_quote_enabled").setDefined(nprev.isBackendQuoteEnabledSet());
        config.getField("server_quotation_trashold").asInt().setValue(pprev.getServerQuotationThreshold());
        config.getField("server_quotation_trashold").setDefined(nprev.isServerQuotationThresholdSet());
        // Int leaf copied unchanged; no range is enforced on the value.
        config.getField("drawer_scroll_angle").asInt().setValue(pprev.getDrawerScrollAngle());
        config.getField("drawer_scroll_angle").setDefined(nprev.isDrawerScrollAngleSet());
        config.getField("firebase_performance_enabled").asBoolean().setValue(pprev.getFirebasePerformanceEnabled());
        config.getField("firebase_performance_enabled").setDefined(nprev.isFirebasePerformanceEnabledSet());
        config.getField("auth_type_preference_enabled").asBoolean().setValue(pprev.getAuthTypePreferenceEnabled());
        config.getField("auth_type_preference_enabled").setDefined(nprev.isAuthTypePreferenceEnabledSet());
        config.getField("sanitize_cookie_redirect_enabled").asBoolean().setValue(pprev.getSanitizeCookieRedirectEnabled());
        config.getField("sanitize_cookie_redirect_enabled").setDefined(nprev.isSanitizeCookieRedirectEnabledSet());
        // Six leaves in two symmetric groups, one per feature: an enabled boolean, a URL string
        // and a separate-task boolean for each.
        StrictObjectField calendar_todo = config.getField("calendar_todo").asStrictObject();
        CalendarTodo pct = pprev.getCalendarTodo();
        CalendarTodo nct = nprev.getCalendarTodo();
        calendar_todo.setDefined(nprev.isCalendarTodoSet());
        calendar_todo.getField("calendar_enabled").asBoolean().setValue(pct.getCalendarEnabled());
        calendar_todo.getField("calendar_enabled").setDefined(nct.isCalendarEnabledSet());
        calendar_todo.getField("calendar_url").asString().setValue(pct.getCalendarUrl());
        calendar_todo.getField("calendar_url").setDefined(nct.isCalendarUrlSet());
        calendar_todo.getField("open_calendar_in_separate_task").asBoolean().setValue(pct.getOpenCalendarInSeparateTask());
        calendar_todo.getField("open_calendar_in_separate_task").setDefined(nct.isOpenCalendarInSeparateTaskSet());
        calendar_todo.getField("tasks_enabled").asBoolean().setValue(pct.getTasksEnabled());
        calendar_todo.getField("tasks_enabled").setDefined(nct.isTasksEnabledSet());
        calendar_todo.getField("tasks_url").asString().setValue(pct.getTasksUrl());
        calendar_todo.getField("tasks_url").setDefined(nct.isTasksUrlSet());
        calendar_todo.getField("open_tasks_in_separate_task").asBoolean().setValue(pct.getOpenTasksInSeparateTask());
        calendar_todo.getField("open_tasks_in_separate_task").setDefined(nct.isOpenTasksInSeparateTaskSet());
        // Four string leaves. agreement_date is stored as a string and is not parsed here.
        StrictObjectField license_agreement = config.getField("license_agreement").asStrictObject();
        LicenseAgreement pla = pprev.getLicenseAgreement();
        LicenseAgreement nla = nprev.getLicenseAgreement();
        license_agreement.setDefined(nprev.isLicenseAgreementSet());
        license_agreement.getField("agreement_date").asString().setValue(pla.getAgreementDate());
        license_agreement.getField("agreement_date").setDefined(nla.isAgreementDateSet());
        license_agreement.getField("privacy_policy_url").asString().setValue(pla.getPrivacyPolicyUrl());
        license_agreement.getField("privacy_policy_url").setDefined(nla.isPrivacyPolicyUrlSet());
        license_agreement.getField("terms_of_use_url").asString().setValue(pla.getTermsOfUseUrl());
        license_agreement.getField("terms_of_use_url").setDefined(nla.isTermsOfUseUrlSet());
        license_agreement.getField("changes_high_level_summary_url").asString().setValue(pla.getChangesHighLevelSummaryUrl());
        license_agreement.getField("changes_high_level_summary_url").setDefined(nla.isChangesHighLevelSummaryUrlSet());
        // Int and long leaves follow. Only sending_outdate_period_s uses asLong among them.
        config.getField("out_date_period").asInt().setValue(pprev.getOutDatePeriod());
        config.getField("out_date_period").setDefined(nprev.isOutDatePeriodSet());
        config.getField("glide_cache_size_kb").asInt().setValue(pprev.getGlideCacheSizeKb());
        config.getField("glide_cache_size_kb").setDefined(nprev.isGlideCacheSizeKbSet());
        config.getField("sending_outdate_period_s").asLong().setValue(pprev.getSendingOutdatePeriodSeconds());
        config.getField("sending_outdate_period_s").setDefined(nprev.isSendingOutdatePeriodSecondsSet());
        // Three int bandwidth defaults written one after another. They are independent leaves, and
        // the code does not check that they are in order.
        config.getField("default_poor_bandwidth").asInt().setValue(pprev.getDefaultPoorBandwidth());
        config.getField("default_poor_bandwidth").setDefined(nprev.isDefaultPoorBandwidthSet());
        config.getField("default_moderate_bandwidth").asInt().setValue(pprev.getDefaultModerateBandwidth());
        config.getField("default_moderate_bandwidth").setDefined(nprev.isDefaultModerateBandwidthSet());
        config.getField("default_good_bandwidth").asInt().setValue(pprev.getDefaultGoodBandwidth());
        config.getField("default_good_bandwidth").setDefined(nprev.isDefaultGoodBandwidthSet());
        // Int polling period, stored as given.
        config.getField("local_push_polling_period").asInt().setValue(pprev.getLocalPushPollingPeriod());
        config.getField("local_push_polling_period").setDefined(nprev.isLocalPushPollingPeriodSet());
        // String leaf, not a boolean, so its value is stored as text.
        config.getField("allowed_ads_management").asString().setValue(pprev.getAllowedAdsManagement());
        config.getField("allowed_ads_management").setDefined(nprev.isAllowedAdsManagementSet());
        // Seven leaves: booleans, strings and an int timeout, each value from pac and flag from
        // nac.
        StrictObjectField amp_settings = config.getField("amp_settings").asStrictObject();
        AmpConfig pac = pprev.getAmpSettings();
        AmpConfig nac = nprev.getAmpSettings();
        amp_settings.setDefined(nprev.isAmpSettingsSet());
        amp_settings.getField("enabled").asBoolean().setValue(pac.getEnabled());
        amp_settings.getField("enabled").setDefined(nac.isEnabledSet());
        amp_settings.getField("iframe_src").asString().setValue(pac.getIframeSrc());
        amp_settings.getField("iframe_src").setDefined(nac.isIframeSrcSet());
        amp_settings.getField("cdn_host").asString().setValue(pac.getCdnHost());
        amp_settings.getField("cdn_host").setDefined(nac.isCdnHostSet());
        amp_settings.getField("proxy_host").asString().setValue(pac.getProxyHost());
        amp_settings.getField("proxy_host").setDefined(nac.isProxyHostSet());
        amp_settings.getField("debug").asBoolean().setValue(pac.getDebug());
        amp_settings.getField("debug").setDefined(nac.isDebugSet());
        // timeout uses asInt, so it must match an int-typed getter.
        amp_settings.getField("timeout").asInt().setValue(pac.getTimeout());
        amp_settings.getField("timeout").setDefined(nac.isTimeoutSet());
        amp_settings.getField("viewer_log_tag").asString().setValue(pac.getViewerLogTag());
        amp_settings.getField("viewer_log_tag").setDefined(nac.isViewerLogTagSet());
        // Top-level boolean leaves that sit between two nested blocks.
        config.getField("webview_mixed_sources_enabled").asBoolean().setValue(pprev.getWebviewMixedSourcesEnabled());
        config.getField("webview_mixed_sources_enabled").setDefined(nprev.isWebviewMixedSourcesEnabledSet());
        config.getField("money_transfer_enabled").asBoolean().setValue(pprev.getMoneyTransferEnabled());
        config.getField("money_transfer_enabled").setDefined(nprev.isMoneyTransferEnabledSet());
        config.getField("radars_enabled").asBoolean().setValue(pprev.getRadarsEnabled());
        config.getField("radars_enabled").setDefined(nprev.isRadarsEnabledSet());
        config.getField("facebook_analytics_enabled").asBoolean().setValue(pprev.getFacebookAnalyticsEnabled());
        config.getField("facebook_analytics_enabled").setDefined(nprev.isFacebookAnalyticsEnabledSet());
        config.getField("shopfully_enabled").asBoolean().setValue(pprev.getShopfullyEnabled());
        config.getField("shopfully_enabled").setDefined(nprev.isShopfullyEnabledSet());
        // Two boolean leaves under the oauth_button object.
        StrictObjectField oauth_button = config.getField("oauth_button").asStrictObject();
        OAuthButtonConfig pob = pprev.getOauthButton();
        OAuthButtonConfig nob = nprev.getOauthButton();
        oauth_button.setDefined(nprev.isOauthButtonSet());
        oauth_button.getField("show_email").asBoolean().setValue(pob.getShowEmail());
        oauth_button.getField("show_email").setDefined(nob.isShowEmailSet());
        oauth_button.getField("show_user_info_multiple_accounts").asBoolean().setValue(pob.getShowUserInfoMultipleAccounts());
        oauth_button.getField("show_user_info_multiple_accounts").setDefined(nob.isShowUserInfoMultipleAccountsSet());
        // metathreads has leaves both before and after its nested status object, so the
        // metathreads local stays in use after status is filled.
        StrictObjectField metathreads = config.getField("metathreads").asStrictObject();
        MetaThreadConfig pmc = pprev.getMetathreads();
        MetaThreadConfig nmc = nprev.getMetathreads();
        metathreads.setDefined(nprev.isMetathreadsSet());
        metathreads.getField("show_subject").asBoolean().setValue(pmc.getShowSubject());
        metathreads.getField("show_subject").setDefined(nmc.isShowSubjectSet());
        // status is resolved from metathreads, not config. Its object flag comes from nmc, and its
        // four leaves take flags from ns.
        StrictObjectField status = metathreads.getField("status").asStrictObject();
        MetaThreadConfig.Status ps = pmc.getStatus();
        MetaThreadConfig.Status ns = nmc.getStatus();
        status.setDefined(nmc.isStatusSet());
        // All four status leaves are strings, including force_enabled and force_disabled, so they
        // are stored as text rather than true/false.
        status.getField("force_enabled").asString().setValue(ps.getForceEnabled());
        status.getField("force_enabled").setDefined(ns.isForceEnabledSet());
        status.getField("force_disabled").asString().setValue(ps.getForceDisabled());
        status.getField("force_disabled").setDefined(ns.isForceDisabledSet());
        status.getField("use_ui_flag").asString().setValue(ps.getUseUiFlag());
        status.getField("use_ui_flag").setDefined(ns.isUseUiFlagSet());
        status.getField("default_policy").asString().setValue(ps.getDefaultPolicy());
        status.getField("default_policy").setDefined(ns.isDefaultPolicySet());
        // Back on metathreads after the nested status block. The local variable still refers to
        // the metathreads node.
        metathreads.getField("show_new_counter").asBoolean().setValue(pmc.getShowNewCounter());
        metathreads.getField("show_new_counter").setDefined(nmc.isShowNewCounterSet());
        metathreads.getField("bold_domains_enabled").asBoolean().setValue(pmc.getBoldDomainsEnabled());
        metathreads.getField("bold_domains_enabled").setDefined(nmc.isBoldDomainsEnabledSet());
        metathreads.getField("undo_enabled").asBoolean().setValue(pmc.getUndoEnabled());
        metathreads.getField("undo_enabled").setDefined(nmc.isUndoEnabledSet());
        // Three leaves: one boolean and two int limits.
        StrictObjectField metathread_to_myself = config.getField("metathread_to_myself").asStrictObject();
        ToMyselfMetaThreadConfig ptmc = pprev.getMetathreadToMyself();
        ToMyselfMetaThreadConfig ntmc = nprev.getMetathreadToMyself();
        metathread_to_myself.setDefined(nprev.isMetathreadToMyselfSet());
        metathread_to_myself.getField("enabled_in_settings").asBoolean().setValue(ptmc.getEnabledInSettings());
        metathread_to_myself.getField("enabled_in_settings").setDefined(ntmc.isEnabledInSettingsSet());
        metathread_to_myself.getField("subject_limit_in_symbols").asInt().setValue(ptmc.getSubjectLimitInSymbols());
        metathread_to_myself.getField("subject_limit_in_symbols").setDefined(ntmc.isSubjectLimitInSymbolsSet());
        metathread_to_myself.getField("subjects_max_lines").asInt().setValue(ptmc.getSubjectsMaxLines());
        metathread_to_myself.getField("subjects_max_lines").setDefined(ntmc.isSubjectsMaxLinesSet());
        // This block nests three object levels deep: mass_operations_any_folder, then actions,
        // then has_unread_mail and no_unread_mail. Each level takes its flag from the parent
        // object in the second snapshot.
        StrictObjectField mass_operations_any_folder = config.getField("mass_operations_any_folder").asStrictObject();
        MassOperationsAnyFolder pmoaf = pprev.getMassOperationsAnyFolder();
        MassOperationsAnyFolder nmoaf = nprev.getMassOperationsAnyFolder();
        mass_operations_any_folder.setDefined(nprev.isMassOperationsAnyFolderSet());
        mass_operations_any_folder.getField("enabled").asBoolean().setValue(pmoaf.getEnabled());
        mass_operations_any_folder.getField("enabled").setDefined(nmoaf.isEnabledSet());
        // The actions local is assigned here and reassigned for mass_operations_search further
        // down. Lines in between must run before that reassignment, or they would write into the
        // search subtree.
        StrictObjectField actions = mass_operations_any_folder.getField("actions").asStrictObject();
        AnyFolderActions paf2 = pmoaf.getActions();
        AnyFolderActions naf2 = nmoaf.getActions();
        // The flag for actions comes from nmoaf, the object that owns it, not from naf2.
        actions.setDefined(nmoaf.isActionsSet());
        // has_unread_mail is also reused later for the search block. Both the any-folder and the
        // search versions have one string leaf, "main".
        StrictObjectField has_unread_mail = actions.getField("has_unread_mail").asStrictObject();
        AnyFolderHasUnreadMail pfhum = paf2.getHasUnreadMail();
        AnyFolderHasUnreadMail nfhum = naf2.getHasUnreadMail();
        has_unread_mail.setDefined(naf2.isHasUnreadMailSet());
        has_unread_mail.getField("main").asString().setValue(pfhum.getMain());
        has_unread_mail.getField("main").setDefined(nfhum.isMainSet());
        // Mirrors has_unread_mail under the same actions node, with a single "main" string leaf.
        StrictObjectField no_unread_mail = actions.getField("no_unread_mail").asStrictObject();
        AnyFolderNoUnreadMail pfnum = paf2.getNoUnreadMail();
        AnyFolderNoUnreadMail nfnum = naf2.getNoUnreadMail();
        no_unread_mail.setDefined(naf2.isNoUnreadMailSet());
        no_unread_mail.getField("main").asString().setValue(pfnum.getMain());
        no_unread_mail.getField("main").setDefined(nfnum.isMainSet());
        // Same three-level layout as the any-folder block, built from MassOperationsSearch types
        // and written under the mass_operations_search node.
        StrictObjectField mass_operations_search = config.getField("mass_operations_search").asStrictObject();
        MassOperationsSearch pmos = pprev.getMassOperationsSearch();
        MassOperationsSearch nmos = nprev.getMassOperationsSearch();
        mass_operations_search.setDefined(nprev.isMassOperationsSearchSet());
        mass_operations_search.getField("enabled").asBoolean().setValue(pmos.getEnabled());
        mass_operations_search.getField("enabled").setDefined(nmos.isEnabledSet());
        // Reassigns actions to the search subtree. From here on, writes through actions no longer
        // touch the any-folder node.
        actions = mass_operations_search.getField("actions").asStrictObject();
        SearchActions psea = pmos.getActions();
        SearchActions nsea = nmos.getActions();
        actions.setDefined(nmos.isActionsSet());
        // has_unread_mail now refers to the search subtree's child. Its flag comes from nsea.
        has_unread_mail = actions.getField("has_unread_mail").asStrictObject();
        SearchHasUnreadMail pshum = psea.getHasUnreadMail();
        SearchHasUnreadMail nshum = nsea.getHasUnreadMail();
        has_unread_mail.setDefined(nsea.isHasUnreadMailSet());
        has_unread_mail.getField("main").asString().setValue(pshum.getMain());
        has_unread_mail.getField("main").setDefined(nshum.isMainSet());
        // no_unread_mail is reassigned the same way, to the search subtree.
        no_unread_mail = actions.getField("no_unread_mail").asStrictObject();
        SearchNoUnreadMail psnum = psea.getNoUnreadMail();
        SearchNoUnreadMail nsnum = nsea.getNoUnreadMail();
        no_unread_mail.setDefined(nsea.isNoUnreadMailSet());
        no_unread_mail.getField("main").asString().setValue(psnum.getMain());
        no_unread_mail.getField("main").setDefined(nsnum.isMainSet());
        // Three top-level booleans that share a prefix but are independent leaves with separate
        // flags.
        config.getField("remove_after_spam_enabled").asBoolean().setValue(pprev.getRemoveAfterSpamEnabled());
        config.getField("remove_after_spam_enabled").setDefined(nprev.isRemoveAfterSpamEnabledSet());
        config.getField("remove_after_spam_granted_by_default").asBoolean().setValue(pprev.getRemoveAfterSpamGrantedByDefault());
        config.getField("remove_after_spam_granted_by_default").setDefined(nprev.isRemoveAfterSpamGrantedByDefaultSet());
        config.getField("remove_after_spam_newsletters_only").asBoolean().setValue(pprev.getRemoveAfterSpamNewslettersOnly());
        config.getField("remove_after_spam_newsletters_only").setDefined(nprev.isRemoveAfterSpamNewslettersOnlySet());
        // edit_mode_tutorial holds six leaves and then two nested objects,
        // edit_mode_tutorial_slide and edit_mode_tutorial_list. Each nested object takes its flag
        // from nemt.
        StrictObjectField edit_mode_tutorial = config.getField("edit_mode_tutorial").asStrictObject();
        EditModeTutorial pemt = pprev.getEditModeTutorial();
        EditModeTutorial nemt = nprev.getEditModeTutorial();
        edit_mode_tutorial.setDefined(nprev.isEditModeTutorialSet());
        edit_mode_tutorial.getField("enabled").asBoolean().setValue(pemt.getEnabled());
        edit_mode_tutorial.getField("enabled").setDefined(nemt.isEnabledSet());
        // Four int launch thresholds, copied with no check on how they relate to each other.
        edit_mode_tutorial.getField("min_launches_before_first_showing").asInt().setValue(pemt.getMinLaunchesBeforeFirstShowing());
        edit_mode_tutorial.getField("min_launches_before_first_showing").setDefined(nemt.isMinLaunchesBeforeFirstShowingSet());
        edit_mode_tutorial.getField("min_launches_before_second_showing").asInt().setValue(pemt.getMinLaunchesBeforeSecondShowing());
        edit_mode_tutorial.getField("min_launches_before_second_showing").setDefined(nemt.isMinLaunchesBeforeSecondShowingSet());
        edit_mode_tutorial.getField("min_launches_without_user_interaction_before_first_showing").asInt().setValue(pemt.getMinLaunchesWithoutUserInteractionBeforeFirstShowing());
        edit_mode_tutorial.getField("min_launches_without_user_interaction_before_first_showing").setDefined(nemt.isMinLaunchesWithoutUserInteractionBeforeFirstShowingSet());
        edit_mode_tutorial.getField("min_launches_without_user_interaction_before_second_showing").asInt().setValue(pemt.getMinLaunchesWithoutUserInteractionBeforeSecondShowing());
        edit_mode_tutorial.getField("min_launches_without_user_interaction_before_second_showing").setDefined(nemt.isMinLaunchesWithoutUserInteractionBeforeSecondShowingSet());
        edit_mode_tutorial.getField("edit_mode_tutorial_type").asString().setValue(pemt.getEditModeTutorialType());
        edit_mode_tutorial.getField("edit_mode_tutorial_type").setDefined(nemt.isEditModeTutorialTypeSet());
        // Nested under edit_mode_tutorial, not config. Three boolean leaves follow.
        StrictObjectField edit_mode_tutorial_slide = edit_mode_tutorial.getField("edit_mode_tutorial_slide").asStrictObject();
        EditModeTutorialSlide pemts = pemt.getEditModeTutorialSlide();
        EditModeTutorialSlide nemts = nemt.getEditModeTutorialSlide();
        edit_mode_tutorial_slide.setDefined(nemt.isEditModeTutorialSlideSet());
        edit_mode_tutorial_slide.getField("add_pulsar_on_edit_mode_tutorial_slide").asBoolean().setValue(pemts.getAddPulsarOnEditModeTutorialSlide());
        edit_mode_tutorial_slide.getField("add_pulsar_on_edit_mode_tutorial_slide").setDefined(nemts.isAddPulsarOnEditModeTutorialSlideSet());
        edit_mode_tutorial_slide.getField("add_close_on_edit_mode_tutorial_slide").asBoolean().setValue(pemts.getAddCloseOnEditModeTutorialSlide());
        edit_mode_tutorial_slide.getField("add_close_on_edit_mode_tutorial_slide").setDefined(nemts.isAddCloseOnEditModeTutorialSlideSet());
        edit_mode_tutorial_slide.getField("close_on_click_everywhere_in_edit_mode_tutorial_slide").asBoolean().setValue(pemts.getCloseOnClickEverywhereInEditModeTutorialSlide());
        edit_mode_tutorial_slide.getField("close_on_click_everywhere_in_edit_mode_tutorial_slide").setDefined(nemts.isCloseOnClickEverywhereInEditModeTutorialSlideSet());
        // Second nested object of edit_mode_tutorial, with one string leaf, animation_type.
        StrictObjectField edit_mode_tutorial_list = edit_mode_tutorial.getField("edit_mode_tutorial_list").asStrictObject();
        EditModeTutorialList pemtl = pemt.getEditModeTutorialList();
        EditModeTutorialList nemtl = nemt.getEditModeTutorialList();
        edit_mode_tutorial_list.setDefined(nemt.isEditModeTutorialListSet());
        edit_mode_tutorial_list.getField("animation_type").asString().setValue(pemtl.getAnimationType());
        edit_mode_tutorial_list.getField("animation_type").setDefined(nemtl.isAnimationTypeSet());
        // Top-level leaves resume after the edit_mode_tutorial subtree.
        config.getField("imap_redirect").asString().setValue(pprev.getImapRedirect());
        config.getField("imap_redirect").setDefined(nprev.isImapRedirectSet());
        config.getField("show_calendar_thumbnail_html").asBoolean().setValue(pprev.getShowCalendarThumbnailHtml());
        config.getField("show_calendar_thumbnail_html").setDefined(nprev.isShowCalendarThumbnailHtmlSet());
        config.getField("request_phone_permissions").asBoolean().setValue(pprev.getRequestPhonePermissions());
        config.getField("request_phone_permissions").setDefined(nprev.isRequestPhonePermissionsSet());
        config.getField("thread_view_actions_mode").asString().setValue(pprev.getThreadViewActionsMode());
        config.getField("thread_view_actions_mode").setDefined(nprev.isThreadViewActionsModeSet());
        // Five leaves mixing string and boolean; highlight_settings_item is a string, not a
        // boolean.
        StrictObjectField highlights = config.getField("highlights").asStrictObject();
        Highlights ph = pprev.getHighlights();
        Highlights nh = nprev.getHighlights();
        highlights.setDefined(nprev.isHighlightsSet());
        highlights.getField("feature_name").asString().setValue(ph.getFeatureName());
        highlights.getField("feature_name").setDefined(nh.isFeatureNameSet());
        highlights.getField("highlight_settings_button").asBoolean().setValue(ph.getHighlightSettingsButton());
        highlights.getField("highlight_settings_button").setDefined(nh.isHighlightSettingsButtonSet());
        highlights.getField("highlight_toolbar_counter").asBoolean().setValue(ph.getHighlightToolbarCounter());
        highlights.getField("highlight_toolbar_counter").setDefined(nh.isHighlightToolbarCounterSet());
        highlights.getField("highlight_settings_item").asString().setValue(ph.getHighlightSettingsItem());
        highlights.getField("highlight_settings_item").setDefined(nh.isHighlightSettingsItemSet());
        highlights.getField("go_straight_to_highlighted_item").asBoolean().setValue(ph.getGoStraightToHighlightedItem());
        highlights.getField("go_straight_to_highlighted_item").setDefined(nh.isGoStraightToHighlightedItemSet());
        StrictObjectField actions2 = config.getField("bar_actions").asStrictObject();
        BarActions pba = pprev.getBarActions();
        BarActions nba = nprev.getBarActions();
        actions2.setDefined(nprev.isBarActionsSet());
        StrictObjectField messages_in_thread = actions2.getField("messages_in_thread").asStrictObject();
        pba.getMessagesInThread();
        nba.getMessagesInThread();
        messages_in_thread.setDefined(nba.isMessagesInThreadSet());
        // Three leaves: a boolean, an int start_counter and a string design name.
        StrictObjectField quick_actions_tutorial = config.getField("quick_actions_tutorial").asStrictObject();
        QuickActionsTutorial pqat = pprev.getQuickActionsTutorial();
        QuickActionsTutorial nqat = nprev.getQuickActionsTutorial();
        quick_actions_tutorial.setDefined(nprev.isQuickActionsTutorialSet());
        quick_actions_tutorial.getField("enabled").asBoolean().setValue(pqat.getEnabled());
        quick_actions_tutorial.getField("enabled").setDefined(nqat.isEnabledSet());
        quick_actions_tutorial.getField("start_counter").asInt().setValue(pqat.getStartCounter());
        quick_actions_tutorial.getField("start_counter").setDefined(nqat.isStartCounterSet());
        quick_actions_tutorial.getField("tutorial_design_name").asString().setValue(pqat.getTutorialDesignName());
        quick_actions_tutorial.getField("tutorial_design_name").setDefined(nqat.isTutorialDesignNameSet());
        // Top-level run mixing boolean and int leaves. The limit fields have size or period in
        // their names, and their values are copied unchanged.
        config.getField("notification_filter_enabled").asBoolean().setValue(pprev.getNotificationFilterEnabled());
        config.getField("notification_filter_enabled").setDefined(nprev.isNotificationFilterEnabledSet());
        config.getField("shrink_attachments_limit_size_mb").asInt().setValue(pprev.getShrinkAttachmentsLimitSizeMb());
        config.getField("shrink_attachments_limit_size_mb").setDefined(nprev.isShrinkAttachmentsLimitSizeMbSet());
        config.getField("prefetch_attachments_limit_size_mb").asInt().setValue(pprev.getPrefetchAttachmentsLimitSizeMb());
        config.getField("prefetch_attachments_limit_size_mb").setDefined(nprev.isPrefetchAttachmentsLimitSizeMbSet());
        config.getField("shrink_soft_mode_period_in_days").asInt().setValue(pprev.getShrinkSoftModePeriodInDays());
        config.getField("shrink_soft_mode_period_in_days").setDefined(nprev.isShrinkSoftModePeriodInDaysSet());
        config.getField("mail_cloud_section_enabled").asBoolean().setValue(pprev.getMailCloudSectionEnabled());
        config.getField("mail_cloud_section_enabled").setDefined(nprev.isMailCloudSectionEnabledSet());
        config.getField("cloud_space_sync_period_in_seconds").asInt().setValue(pprev.getCloudSpaceSyncPeriodInSeconds());
        config.getField("cloud_space_sync_period_in_seconds").setDefined(nprev.isCloudSpaceSyncPeriodInSecondsSet());
        // Three leaves: a boolean and two ints, max_impressions and period_in_days.
        StrictObjectField notification_filter_promo = config.getField("notification_filter_promo").asStrictObject();
        NotificationFilterPromo pnfp = pprev.getNotificationFilterPromo();
        NotificationFilterPromo nnfp = nprev.getNotificationFilterPromo();
        notification_filter_promo.setDefined(nprev.isNotificationFilterPromoSet());
        notification_filter_promo.getField("enabled").asBoolean().setValue(pnfp.getEnabled());
        notification_filter_promo.getField("enabled").setDefined(nnfp.isEnabledSet());
        notification_filter_promo.getField("max_impressions").asInt().setValue(pnfp.getMaxImpressions());
        notification_filter_promo.getField("max_impressions").setDefined(nnfp.isMaxImpressionsSet());
        notification_filter_promo.getField("period_in_days").asInt().setValue(pnfp.getPeriodInDays());
        notification_filter_promo.getField("period_in_days").setDefined(nnfp.isPeriodInDaysSet());
        // Single top-level boolean leaf.
        config.getField("libverify_pushes_pass_enabled").asBoolean().setValue(pprev.getLibverifyPushesPassEnabled());
        config.getField("libverify_pushes_pass_enabled").setDefined(nprev.isLibverifyPushesPassEnabledSet());
        // Seven leaves; all but "enabled" are ints. morning, afternoon and evening are independent
        // leaves, and their order is not checked.
        StrictObjectField important_letter_reminder = config.getField("important_letter_reminder").asStrictObject();
        ImportantLetterReminder pilr = pprev.getImportantLetterReminder();
        ImportantLetterReminder nilr = nprev.getImportantLetterReminder();
        important_letter_reminder.setDefined(nprev.isImportantLetterReminderSet());
        important_letter_reminder.getField("enabled").asBoolean().setValue(pilr.getEnabled());
        important_letter_reminder.getField("enabled").setDefined(nilr.isEnabledSet());
        important_letter_reminder.getField("morning").asInt().setValue(pilr.getMorning());
        important_letter_reminder.getField("morning").setDefined(nilr.isMorningSet());
        important_letter_reminder.getField("afternoon").asInt().setValue(pilr.getAfternoon());
        important_letter_reminder.getField("afternoon").setDefined(nilr.isAfternoonSet());
        important_letter_reminder.getField("evening").asInt().setValue(pilr.getEvening());
        important_letter_reminder.getField("evening").setDefined(nilr.isEveningSet());
        important_letter_reminder.getField("diff_in_minutes").asInt().setValue(pilr.getDiffInMinutes());
        important_letter_reminder.getField("diff_in_minutes").setDefined(nilr.isDiffInMinutesSet());
        important_letter_reminder.getField("min_time_in_minutes").asInt().setValue(pilr.getMinTimeInMinutes());
        important_letter_reminder.getField("min_time_in_minutes").setDefined(nilr.isMinTimeInMinutesSet());
        important_letter_reminder.getField("default_custom_offset").asInt().setValue(pilr.getDefaultCustomOffset());
        important_letter_reminder.getField("default_custom_offset").setDefined(nilr.isDefaultCustomOffsetSet());
        // Two string leaves, item_id and level.
        StrictObjectField menu_item_promo = config.getField("menu_item_promo").asStrictObject();
        MenuItemPromo pmip = pprev.getMenuItemPromo();
        MenuItemPromo nmip = nprev.getMenuItemPromo();
        menu_item_promo.setDefined(nprev.isMenuItemPromoSet());
        menu_item_promo.getField("item_id").asString().setValue(pmip.getItemId());
        menu_item_promo.getField("item_id").setDefined(nmip.isItemIdSet());
        menu_item_promo.getField("level").asString().setValue(pmip.getLevel());
        menu_item_promo.getField("level").setDefined(nmip.isLevelSet());
        // Seven leaves: four booleans, an int sync period and two URL strings.
        StrictObjectField bonus_offline = config.getField("bonus_offline").asStrictObject();
        BonusOffline pbo = pprev.getBonusOffline();
        BonusOffline nbo = nprev.getBonusOffline();
        bonus_offline.setDefined(nprev.isBonusOfflineSet());
        bonus_offline.getField("enabled").asBoolean().setValue(pbo.getEnabled());
        bonus_offline.getField("enabled").setDefined(nbo.isEnabledSet());
        bonus_offline.getField("promo_in_toolbar_enabled").asBoolean().setValue(pbo.getPromoInToolbarEnabled());
        bonus_offline.getField("promo_in_toolbar_enabled").setDefined(nbo.isPromoInToolbarEnabledSet());
        bonus_offline.getField("promo_button_new_enabled").asBoolean().setValue(pbo.getPromoButtonNewEnabled());
        bonus_offline.getField("promo_button_new_enabled").setDefined(nbo.isPromoButtonNewEnabledSet());
        bonus_offline.getField("promo_star_in_sidebar_enabled").asBoolean().setValue(pbo.getPromoStarInSidebarEnabled());
        bonus_offline.getField("promo_star_in_sidebar_enabled").setDefined(nbo.isPromoStarInSidebarEnabledSet());
        bonus_offline.getField("sync_period_in_days").asInt().setValue(pbo.getSyncPeriodInDays());
        bonus_offline.getField("sync_period_in_days").setDefined(nbo.isSyncPeriodInDaysSet());
        bonus_offline.getField("terms_of_agreement_url").asString().setValue(pbo.getTermsOfAgreementUrl());
        bonus_offline.getField("terms_of_agreement_url").setDefined(nbo.isTermsOfAgreementUrlSet());
        bonus_offline.getField("feedback_url").asString().setValue(pbo.getFeedbackUrl());
        bonus_offline.getField("feedback_url").setDefined(nbo.isFeedbackUrlSet());
        // Two int leaves. The local names use the full type name instead of short prefixes, but
        // follow the same p/n split between values and flags.
        StrictObjectField sender_karma_settings = config.getField("sender_karma_settings").asStrictObject();
        SenderKarmaSettings pSenderKarmaSettings = pprev.getSenderKarmaSettings();
        SenderKarmaSettings nSenderKarmaSettings = nprev.getSenderKarmaSettings();
        sender_karma_settings.setDefined(nprev.isSenderKarmaSettingsSet());
        sender_karma_settings.getField("period").asInt().setValue(pSenderKarmaSettings.getPeriod());
        sender_karma_settings.getField("period").setDefined(nSenderKarmaSettings.isPeriodSet());
        sender_karma_settings.getField("recognizable_delete_actions_amount").asInt().setValue(pSenderKarmaSettings.getRecognizableDeleteActionsAmount());
        sender_karma_settings.getField("recognizable_delete_actions_amount").setDefined(nSenderKarmaSettings.isRecognizableDeleteActionsAmountSet());
        // Object with a single "enabled" boolean leaf.
        StrictObjectField app_update = config.getField("app_update").asStrictObject();
        AppUpdate pAppUpdate = pprev.getAppUpdate();
        AppUpdate nAppUpdate = nprev.getAppUpdate();
        app_update.setDefined(nprev.isAppUpdateSet());
        app_update.getField("enabled").asBoolean().setValue(pAppUpdate.getEnabled());
        app_update.getField("enabled").setDefined(nAppUpdate.isEnabledSet());
        // Two top-level booleans.
        config.getField("map_plate_enabled").asBoolean().setValue(pprev.getMapPlateEnabled());
        config.getField("map_plate_enabled").setDefined(nprev.isMapPlateEnabledSet());
        config.getField("use_json_ld").asBoolean().setValue(pprev.getUseJsonLd());
        config.getField("use_json_ld").setDefined(nprev.isUseJsonLdSet());
        // Two booleans and a string icon_type.
        StrictObjectField welcome_login_screen = config.getField("welcome_login_screen").asStrictObject();
        WelcomeLoginScreen pWelcomeLoginScreen = pprev.getWelcomeLoginScreen();
        WelcomeLoginScreen nWelcomeLoginScreen = nprev.getWelcomeLoginScreen();
        welcome_login_screen.setDefined(nprev.isWelcomeLoginScreenSet());
        welcome_login_screen.getField("enabled").asBoolean().setValue(pWelcomeLoginScreen.getEnabled());
        welcome_login_screen.getField("enabled").setDefined(nWelcomeLoginScreen.isEnabledSet());
        welcome_login_screen.getField("enabled_with_check_was_login").asBoolean().setValue(pWelcomeLoginScreen.getEnabledWithCheckWasLogin());
        welcome_login_screen.getField("enabled_with_check_was_login").setDefined(nWelcomeLoginScreen.isEnabledWithCheckWasLoginSet());
        welcome_login_screen.getField("icon_type").asString().setValue(pWelcomeLoginScreen.getIconType());
        welcome_login_screen.getField("icon_type").setDefined(nWelcomeLoginScreen.isIconTypeSet());
        // Single top-level boolean leaf.
        config.getField("third_party_cookies_enabled").asBoolean().setValue(pprev.getThirdPartyCookiesEnabled());
        config.getField("third_party_cookies_enabled").setDefined(nprev.isThirdPartyCookiesEnabledSet());
        // The Java local is named leeloo, while the tree key is leeloo_design. It holds one
        // boolean leaf.
        StrictObjectField leeloo = config.getField("leeloo_design").asStrictObject();
        LeelooDesign plde = pprev.getLeelooDesign();
        LeelooDesign nlde = nprev.getLeelooDesign();
        leeloo.setDefined(nprev.isLeelooDesignSet());
        leeloo.getField("accounts_chooser_cycle_enabled").asBoolean().setValue(plde.getAccountsChooserCycleEnabled());
        leeloo.getField("accounts_chooser_cycle_enabled").setDefined(nlde.isAccountsChooserCycleEnabledSet());
        // Object with one "enabled" boolean leaf.
        StrictObjectField user_themes = config.getField("user_themes").asStrictObject();
        UserThemes puts = pprev.getUserThemes();
        UserThemes nuts = nprev.getUserThemes();
        user_themes.setDefined(nprev.isUserThemesSet());
        user_themes.getField("enabled").asBoolean().setValue(puts.getEnabled());
        user_themes.getField("enabled").setDefined(nuts.isEnabledSet());
        // Three independent top-level booleans.
        config.getField("app_center_enabled").asBoolean().setValue(pprev.getAppCenterEnabled());
        config.getField("app_center_enabled").setDefined(nprev.isAppCenterEnabledSet());
        config.getField("hockey_app_enabled").asBoolean().setValue(pprev.getHockeyAppEnabled());
        config.getField("hockey_app_enabled").setDefined(nprev.isHockeyAppEnabledSet());
        config.getField("aliases_enabled").asBoolean().setValue(pprev.getAliasesEnabled());
        config.getField("aliases_enabled").setDefined(nprev.isAliasesEnabledSet());
        // Four boolean leaves. The locals carry a "2" suffix because pemts and nemts already refer
        // to the edit-mode tutorial slide objects in this method.
        StrictObjectField email_to_myself_suggestions = config.getField("email_to_myself_suggestions").asStrictObject();
        EmailToMyselfSuggestions pemts2 = pprev.getEmailToMyselfSuggestions();
        EmailToMyselfSuggestions nemts2 = nprev.getEmailToMyselfSuggestions();
        email_to_myself_suggestions.setDefined(nprev.isEmailToMyselfSuggestionsSet());
        email_to_myself_suggestions.getField("drop_down_list_enabled").asBoolean().setValue(pemts2.getDropDownListEnabled());
        email_to_myself_suggestions.getField("drop_down_list_enabled").setDefined(nemts2.isDropDownListEnabledSet());
        email_to_myself_suggestions.getField("address_book_enabled").asBoolean().setValue(pemts2.getAddressBookEnabled());
        email_to_myself_suggestions.getField("address_book_enabled").setDefined(nemts2.isAddressBookEnabledSet());
        email_to_myself_suggestions.getField("force_showing_email_in_drop_down").asBoolean().setValue(pemts2.getForceShowingEmailInDropDown());
        email_to_myself_suggestions.getField("force_showing_email_in_drop_down").setDefined(nemts2.isForceShowingEmailInDropDownSet());
        email_to_myself_suggestions.getField("showing_email_in_address_book").asBoolean().setValue(pemts2.getShowingEmailInAddressBook());
        email_to_myself_suggestions.getField("showing_email_in_address_book").setDefined(nemts2.isShowingEmailInAddressBookSet());
        // Single top-level boolean leaf.
        config.getField("webview_dom_storage_enabled").asBoolean().setValue(pprev.getWebviewDomStorageEnabled());
        config.getField("webview_dom_storage_enabled").setDefined(nprev.isWebviewDomStorageEnabledSet());
        // Two booleans and an int contacts_count.
        StrictObjectField new_email_popup = config.getField("new_email_popup").asStrictObject();
        NewEmailPopup pnep = pprev.getNewEmailPopup();
        NewEmailPopup nnep = nprev.getNewEmailPopup();
        new_email_popup.setDefined(nprev.isNewEmailPopupSet());
        new_email_popup.getField("enabled").asBoolean().setValue(pnep.getEnabled());
        new_email_popup.getField("enabled").setDefined(nnep.isEnabledSet());
        new_email_popup.getField("email_to_myself_enabled").asBoolean().setValue(pnep.getEmailToMyselfEnabled());
        new_email_popup.getField("email_to_myself_enabled").setDefined(nnep.isEmailToMyselfEnabledSet());
        new_email_popup.getField("contacts_count").asInt().setValue(pnep.getContactsCount());
        new_email_popup.getField("contacts_count").setDefined(nnep.isContactsCountSet());
        // A boolean and an int accounts_count.
        StrictObjectField accounts_popup = config.getField("accounts_popup").asStrictObject();
        AccountsPopup pap = pprev.getAccountsPopup();
        AccountsPopup nap = nprev.getAccountsPopup();
        accounts_popup.setDefined(nprev.isAccountsPopupSet());
        accounts_popup.getField("enabled").asBoolean().setValue(pap.getEnabled());
        accounts_popup.getField("enabled").setDefined(nap.isEnabledSet());
        accounts_popup.getField("accounts_count").asInt().setValue(pap.getAccountsCount());
        accounts_popup.getField("accounts_count").setDefined(nap.isAccountsCountSet());
        // The object holds only the nested new_mail_suggests node and no leaves of its own.
        StrictObjectField suggests_from_clipboard = config.getField("suggests_from_clipboard").asStrictObject();
        SuggestsFromClipboard psfc = pprev.getSuggestsFromClipboard();
        SuggestsFromClipboard nsfc = nprev.getSuggestsFromClipboard();
        suggests_from_clipboard.setDefined(nprev.isSuggestsFromClipboardSet());
        // new_mail_suggests takes its flag from nsfc and its leaves' flags from nnms. Five leaves
        // follow: two booleans and three ints.
        StrictObjectField new_mail_suggests = suggests_from_clipboard.getField("new_mail_suggests").asStrictObject();
        NewMailSuggests pnms = psfc.getNewMailSuggests();
        NewMailSuggests nnms = nsfc.getNewMailSuggests();
        new_mail_suggests.setDefined(nsfc.isNewMailSuggestsSet());
        new_mail_suggests.getField("enabled_for_email").asBoolean().setValue(pnms.getEnabledForEmail());
        new_mail_suggests.getField("enabled_for_email").setDefined(nnms.isEnabledForEmailSet());
        new_mail_suggests.getField("enabled_for_text").asBoolean().setValue(pnms.getEnabledForText());
        new_mail_suggests.getField("enabled_for_text").setDefined(nnms.isEnabledForTextSet());
        // The TTL and expiry leaves are ints copied as given; zero is stored as zero.
        new_mail_suggests.getField("email_suggest_ttl_in_seconds").asInt().setValue(pnms.getEmailSuggestTtlInSeconds());
        new_mail_suggests.getField("email_suggest_ttl_in_seconds").setDefined(nnms.isEmailSuggestTtlInSecondsSet());
        new_mail_suggests.getField("text_suggest_ttl_in_seconds").asInt().setValue(pnms.getTextSuggestTtlInSeconds());
        new_mail_suggests.getField("text_suggest_ttl_in_seconds").setDefined(nnms.isTextSuggestTtlInSecondsSet());
        new_mail_suggests.getField("clipboard_expiry_time").asInt().setValue(pnms.getClipboardExpiryTime());
        new_mail_suggests.getField("clipboard_expiry_time").setDefined(nnms.isClipboardExpiryTimeSet());
        // One leaf, enabled_in_folder, written as a string rather than a boolean.
        StrictObjectField mails_list_attaches_preview = config.getField("mails_list_attaches_preview").asStrictObject();
        MailsListAttachesPreview pmlap = pprev.getMailsListAttachesPreview();
        MailsListAttachesPreview nmlap = nprev.getMailsListAttachesPreview();
        mails_list_attaches_preview.setDefined(nprev.isMailsListAttachesPreviewSet());
        mails_list_attaches_preview.getField("enabled_in_folder").asString().setValue(pmlap.getEnabledInFolder());
        mails_list_attaches_preview.getField("enabled_in_folder").setDefined(nmlap.isEnabledInFolderSet());
        // Holds an int leaf and then the free object custom_folders. The int and the map are
        // independent children.
        StrictObjectField mails_list_prefetcher_delay = config.getField("mails_list_prefetcher_delay").asStrictObject();
        MailsListPrefetcherDelay pmlpd = pprev.getMailsListPrefetcherDelay();
        MailsListPrefetcherDelay nmlpd = nprev.getMailsListPrefetcherDelay();
        mails_list_prefetcher_delay.setDefined(nprev.isMailsListPrefetcherDelaySet());
        mails_list_prefetcher_delay.getField("default_delay").asInt().setValue(pmlpd.getDefaultDelay());
        mails_list_prefetcher_delay.getField("default_delay").setDefined(nmlpd.isDefaultDelaySet());
        // f is reassigned a final time, to the free object inside mails_list_prefetcher_delay
        // rather than one under config.
        f = mails_list_prefetcher_delay.getField("custom_folders").asFreeObject();
        // Set before the loop so each folder entry inherits this flag.
        f.setDefined(nmlpd.isCustomFoldersSet());
        // One child per entry of pmlpd's map. If the map has keys "a" and "b" and
        // nmlpd.isCustomFoldersSet() is true, both children are added and marked defined. With an
        // empty map, only the container flag is written.
        for (Map.Entry entry : pmlpd.getCustomFolders().entrySet()) {
            f.addField((String) entry.getKey()).asString().setValue(entry.getValue());
            f.getField((String) entry.getKey()).setDefined(f.isDefined());
        }
        // A boolean and an int upload period, under contacts_export.
        StrictObjectField contacts_export = config.getField("contacts_export").asStrictObject();
        ContactsExport pce = pprev.getContactsExport();
        ContactsExport nce = nprev.getContactsExport();
        contacts_export.setDefined(nprev.isContactsExportSet());
        contacts_export.getField("enabled").asBoolean().setValue(pce.getEnabled());
        contacts_export.getField("enabled").setDefined(nce.isEnabledSet());
        contacts_export.getField("upload_period_in_hours").asInt().setValue(pce.getUploadPeriodInHours());
        contacts_export.getField("upload_period_in_hours").setDefined(nce.isUploadPeriodInHoursSet());
        // Single top-level boolean leaf.
        config.getField("marusia_enabled").asBoolean().setValue(pprev.getMarusiaEnabled());
        config.getField("marusia_enabled").setDefined(nprev.isMarusiaEnabledSet());
        // Six leaves; video_priority is the only string, and the rest are booleans.
        StrictObjectField calls = config.getField("calls").asStrictObject();
        Calls pc = pprev.getCalls();
        Calls nc = nprev.getCalls();
        calls.setDefined(nprev.isCallsSet());
        calls.getField("link_enabled").asBoolean().setValue(pc.getLinkEnabled());
        calls.getField("link_enabled").setDefined(nc.isLinkEnabledSet());
        calls.getField("popup_enabled").asBoolean().setValue(pc.getPopupEnabled());
        calls.getField("popup_enabled").setDefined(nc.isPopupEnabledSet());
        calls.getField("account_menu_enabled").asBoolean().setValue(pc.getAccountMenuEnabled());
        calls.getField("account_menu_enabled").setDefined(nc.isAccountMenuEnabledSet());
        calls.getField("viewfinder_enabled").asBoolean().setValue(pc.getViewfinderEnabled());
        calls.getField("viewfinder_enabled").setDefined(nc.isViewfinderEnabledSet());
        calls.getField("video_priority").asString().setValue(pc.getVideoPriority());
        calls.getField("video_priority").setDefined(nc.isVideoPrioritySet());
        calls.getField("join_enabled").asBoolean().setValue(pc.getJoinEnabled());
        calls.getField("join_enabled").setDefined(nc.isJoinEnabledSet());
        // Last block of the method, with a boolean and an int update_period. Nothing after it
        // reads the tree, so the method returns with every node written above still in place.
        StrictObjectField caller_identification = config.getField("caller_identification").asStrictObject();
        CallerIdentification pci = pprev.getCallerIdentification();
        CallerIdentification nci = nprev.getCallerIdentification();
        caller_identification.setDefined(nprev.isCallerIdentificationSet());
        caller_identification.getField("notification_enabled").asBoolean().setValue(pci.getNotificationEnabled());
        caller_identification.getField("notification_enabled").setDefined(nci.isNotificationEnabledSet());
        caller_identification.getField("update_period").asInt().setValue(pci.getUpdatePeriod());
        caller_identification.getField("update_period").setDefined(nci.isUpdatePeriodSet());
    }
}
