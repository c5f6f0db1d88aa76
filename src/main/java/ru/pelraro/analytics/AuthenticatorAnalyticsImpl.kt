/*
 * Translates the authentication module's Analytics callbacks into calls on MailAnalytics, so the
 * auth code reports events without depending on MailAnalytics itself. Each override makes exactly
 * one call on the wrapped instance and keeps no state of its own, so calls can come in any order.
 * Most overrides pass their arguments through unchanged, though the target name often differs from
 * the interface name. Several overrides add a fixed string that picks the variant of a shared
 * event, such as the one-time-code outcome or the direction of a token and cookie transition.
 */
package ru.pelraro.analytics

import ru.pelraro.auth.Analytics

/**
 * The single MailAnalytics instance given at construction receives every event; the adapter never
 * replaces it or checks it.
 */
class AuthenticatorAnalyticsImpl(private val analytics: MailAnalytics) : Analytics {

    override fun registrationSignUp(
        status: Int,
        attempt: Int,
        step: Int,
        hasPhone: Boolean,
        hasEmail: Boolean,
        hasPassword: Boolean,
        hasName: Boolean,
        hasCaptcha: Boolean,
        isAgreed: Boolean,
        isSmsCode: Boolean
    ) {
        // All ten registration flags are forwarded positionally in the interface's own order, so
        // adding or reordering a parameter on either side means changing this call to match.
        analytics.registrationSignUp(status,
            attempt,
            step,
            hasPhone,
            hasEmail,
            hasPassword,
            hasName,
            hasCaptcha,
            isAgreed,
            isSmsCode)
    }

    /**
     * The login string goes out as given, with no masking or trimming here.
     */
    override fun loginScreenAuthError(login: String, errorCode: Int) {
        analytics.loginScreenAuthError(login, errorCode)
    }

    /**
     * A null login is passed on as null; only source and isSuggested are non-null.
     */
    override fun sendLoginSuggestFinish(login: String?, source: String, isSuggested: Boolean) {
        analytics.sendLoginSuggestFinish(login, source, isSuggested)
    }

    override fun registrationViewPassword(isVisible: Boolean) {
        analytics.registrationViewPassword(isVisible)
    }

    /**
     * This forwards to registrationViewLocalChecksPassed, whose name has an extra View segment, so
     * searching for the interface name alone will not find the event.
     */
    override fun registrationLocalChecksPassed() {
        analytics.registrationViewLocalChecksPassed()
    }

    override fun registrationCaptchaDoneClick() {
        analytics.registrationCaptchaDoneClick()
    }

    override fun registrationCaptchaLoadCaptcha() {
        analytics.registrationCaptchaLoadCaptcha()
    }

    override fun registrationCaptchaLoadCaptchaSuccess() {
        analytics.registrationCaptchaLoadCaptchaSuccess()
    }

    override fun registrationCaptchaLoadCaptchaError() {
        analytics.registrationCaptchaLoadCaptchaError()
    }

    override fun registrationCaptchaRegistrationError() {
        analytics.registrationCaptchaRegistrationError()
    }

    override fun registrationCaptchaRegistrationSuccess() {
        analytics.registrationCaptchaRegistrationSuccess()
    }

    override fun registrationCaptchaRegistrationCaptchaError() {
        analytics.registrationCaptchaRegistrationCaptchaError()
    }

    override fun registrationCaptchaView(from: String?) {
        analytics.registrationCaptchaView(from)
    }

    override fun registrationCaptchaSwitchToSmsCode() {
        analytics.registrationCaptchaSwitchToSmsCode()
    }

    /**
     * This no-argument success maps to registrationResultSuccess with no arguments, which is a
     * separate overload from the four-argument version forwarded further down.
     */
    override fun registrationSuccess() {
        analytics.registrationResultSuccess()
    }

    /**
     * The no-argument error maps to registrationResultError, while the two-argument
     * registrationError overload below goes to a different method with error and place.
     */
    override fun registrationError() {
        analytics.registrationResultError()
    }

    override fun registrationLoadCaptchaSuccess() {
        analytics.registrationResultLoadCaptchaSuccess()
    }

    override fun registrationLoadCaptchaError() {
        analytics.registrationResultLoadCaptchaError()
    }

    override fun registrationLoadCaptcha() {
        analytics.registrationLoadCaptcha()
    }

    override fun registrationView() {
        analytics.registrationView()
    }

    override fun registrationCheckCaptcha() {
        analytics.registrationCheckCaptcha()
    }

    override fun registrationCheckCode() {
        analytics.registrationCheckCode()
    }

    override fun registrationRequestCode() {
        analytics.registrationRequestCode()
    }

    override fun registrationSwitchToQuestion() {
        analytics.registrationSwitchToQuestion()
    }

    override fun registrationOpenConfirmation() {
        analytics.registrationOpenConfirmation()
    }

    /**
     * All four values are nullable strings and are passed through in the same order, with nulls
     * left as they are.
     */
    override fun registrationResultSuccess(restoreType: String?, isRestore: String?, hasActiveAcc: String?, from: String?) {
        analytics.registrationResultSuccess(restoreType, isRestore, hasActiveAcc, from)
    }

    override fun registrationUserAgreement(isAgreed: Boolean) {
        analytics.registrationActionUserAgreement(isAgreed)
    }

    override fun registrationReturnWeakPassword(password: String?) {
        analytics.registrationViewReturnWeakPassword(password)
    }

    override fun registrationNextClick(isFilled: Boolean) {
        analytics.registrationActionRegistrationNextClick(isFilled)
    }

    /**
     * This overload keeps the name registrationError and forwards error and place; it should not
     * be confused with the no-argument version above.
     */
    override fun registrationError(error: String, place: String) {
        analytics.registrationError(error, place)
    }

    override fun openRegistration(from: String?) {
        analytics.registrationViewActionOpen(from)
    }

    override fun loginSelectService(serviceName: String?) {
        analytics.loginActionSelectService(serviceName)
    }

    override fun createMailAcc() {
        analytics.createMailAccAction()
    }

    override fun refreshAccessTokenFailed(isFailed: Boolean, status: String) {
        analytics.refreshAccessTokenFailedEvent(isFailed, status)
    }

    override fun oAuthWebView() {
        analytics.oAuthWebViewEvent()
    }

    override fun loginTwoFactorView() {
        analytics.loginTwoFactorView()
    }

    override fun mrimDisabledView() {
        analytics.mrimDisabledView()
    }

    /**
     * The interface calls this a success, but the target is loginTwoFactorResult, and no result
     * value is passed along.
     */
    override fun loginTwoFactorSuccess() {
        analytics.loginTwoFactorResult()
    }

    override fun oAuthNative() {
        analytics.oAuthNativeEvent()
    }

    override fun accountManagerPanelClick() {
        analytics.accountManagerPanelViewClickAction()
    }

    override fun closeSmartLock() {
        analytics.closeSmartLockAction()
    }

    override fun smartLockResult(result: String?) {
        analytics.smartLockResult(result)
    }

    override fun smartLockDialogueView() {
        analytics.smartLockDialogueView()
    }

    override fun smartLockActionLogin(domain: String?) {
        analytics.smartLockActionLogin(domain)
    }

    override fun showAccountSuggestSingle(login: String?, from: String) {
        analytics.accountManagerPanelViewSingle(login, from)
    }

    override fun showAccountSuggestMultiple(from: String) {
        analytics.accountManagerPanelViewMultiple(from)
    }

    override fun accountManagerLimitExceeded() {
        analytics.accountManagerLimitExceeded()
    }

    override fun accountManagerResult(accountsCount: String) {
        analytics.checkAccountManagerResult(accountsCount)
    }

    override fun smartLockLimitExceeded() {
        analytics.smartLockLimitExceededState()
    }

    override fun closeAccountManager() {
        analytics.closeAccountManagerAction()
    }

    override fun manualSettingsLoginView() {
        analytics.loginManualSettingsView()
    }

    override fun manualSettingsLoginSuccess(domain: String?) {
        analytics.loginManualSettingsResult(domain)
    }

    override fun loginErrorInvalidLoginOrPassword() {
        analytics.loginErrorInvalidLoginOrPassword()
    }

    override fun oneTimeCodeView() {
        analytics.oneTimeCodeView()
    }

    /**
     * Click and close share one MailAnalytics method, and the literal action string is the only
     * thing that tells them apart.
     */
    override fun oneTimeCodeClick() {
        analytics.oneTimeCodeAction("click")
    }

    override fun oneTimeCodeClose() {
        analytics.oneTimeCodeAction("close")
    }

    /**
     * The stage label is always the literal "1step", and only the service type changes from one
     * call to the next.
     */
    override fun showPassAuth(serviceType: String?) {
        analytics.passAuthView(serviceType, "1step")
    }

    override fun loginView(source: String?) {
        analytics.loginView(source)
    }

    override fun mrSdkAuth(status: String?) {
        analytics.mrSdkAuthEvent(status)
    }

    /**
     * The interface name and the target name both keep the spelling Diabled, so renaming one of
     * them alone breaks the link between them.
     */
    override fun mrimDiabledUnblock() {
        analytics.mrimDiabledAction()
    }

    override fun loginViewPassword(isVisible: Boolean) {
        analytics.loginActionViewPassword(isVisible)
    }

    override fun loginSignIn() {
        analytics.loginActionSignIn()
    }

    override fun loginRestorePassword(isFirst: Boolean, isSecond: Boolean) {
        analytics.loginActionRestorePassword(isFirst, isSecond)
    }

    override fun loginFocusLogin(isFocused: Boolean) {
        analytics.loginActionFocusLogin(isFocused)
    }

    override fun loginError(domain: String) {
        analytics.loginError(domain)
    }

    override fun loginCheck() {
        analytics.loginActionCheck()
    }

    override fun loginFocusPassword(isFocused: Boolean) {
        analytics.loginActionFocusPassword(isFocused)
    }

    override fun startAuth(type: String) {
        analytics.startAuthAction(type)
    }

    /**
     * The two transition successes share one event, and the direction string is the only
     * difference: "tokens_to_cookie" here and "cookie_to_tokens" below.
     */
    override fun transitionToCookieSuccess() {
        analytics.authTransitionSuccessEvent("tokens_to_cookie")
    }

    override fun transitionToOAuthSuccess() {
        analytics.authTransitionSuccessEvent("cookie_to_tokens")
    }

    override fun accountManagerDialogOpened(domains: String) {
        analytics.accountManagerDialogueView(domains)
    }

    /**
     * The five one-time-code outcomes (success, fail, switch_to_pass, webview_close, error) share
     * oneTimeCode with a fixed first argument, and a null source is forwarded unchanged.
     */
    override fun oneTimeCodeSuccess(source: String?) {
        analytics.oneTimeCode("success", source)
    }

    override fun oneTimeCodeFail(source: String?) {
        analytics.oneTimeCode("fail", source)
    }

    override fun oneTimeCodeSwitchToPass(source: String?) {
        analytics.oneTimeCode("switch_to_pass", source)
    }

    override fun oneTimeCodeWebViewClose(source: String?) {
        analytics.oneTimeCode("webview_close", source)
    }

    override fun oneTimeCodeError(source: String?) {
        analytics.oneTimeCode("error", source)
    }

    override fun loadingOAuthWebViewScreen(status: String, source: String) {
        analytics.webViewAuthScreenLoading(status, source)
    }

    override fun openGoogleAuth() {
        analytics.googleAuthView()
    }

    override fun leaveRegistration() {
        analytics.registrationViewActionLeave()
    }

    override fun failedOAuthTokenRefresh(code: String) {
        analytics.oAuthTokenRefreshError(code)
    }

    /**
     * The cookie-to-tokens failure carries the error code and the isFirst flag, while the
     * two-factor and tokens-to-cookie failures below are separate methods that take no arguments.
     */
    override fun failedToRetrieveOAuth(errorCode: Int, isFirst: Boolean) {
        analytics.authTransitionFailedEventTransitionCookieToTokens(errorCode, isFirst)
    }

    override fun failedTransitionForTwoFactorAccount() {
        analytics.authTransitionFailedEventTransitionCookieToTokens2Fa()
    }

    override fun failedTransitionToCookie() {
        analytics.authTransitionFailedEventTransitionTokensToCookie()
    }

    /**
     * A null swaStatus is passed through as null.
     */
    override fun failedCgiBinAuth(swaStatus: String?) {
        analytics.cgiBinAuthError(swaStatus)
    }
}
