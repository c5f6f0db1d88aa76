/*
 * Declares the sink for authentication and registration analytics events. These cover the login
 * screen, one-time code, two-factor, registration and captcha steps, OAuth and cookie transitions,
 * account suggestions, Smart Lock and the account manager. Every member returns Unit, so callers
 * only report and never read anything back, and implementations decide how each event is recorded.
 * Nullable String parameters let an event be reported when a login, domain or error text is not
 * known.
 */
package ru.pelraro.auth

interface Analytics {

    /**
     * isNetworkError lets an implementation separate connectivity failures from other refresh
     * failures; errorMsg is non-null, so callers must always supply some text.
     */
    fun refreshAccessTokenFailed(isNetworkError: Boolean, errorMsg: String)

    fun loginScreenAuthError(authError: String, code: Int)

    fun loginCheck()

    fun loginErrorInvalidLoginOrPassword()

    fun loginError(error: String)

    fun loginView(selectedAuthName: String?)

    fun loginSignIn()

    fun loginSelectService(name: String?)

    fun loginFocusLogin(isFocus: Boolean)

    fun loginFocusPassword(isFocus: Boolean)

    fun loginViewPassword(isShow: Boolean)

    fun loginRestorePassword(hasLogin: Boolean, hasPassword: Boolean)

    fun loginTwoFactorView()

    fun loginTwoFactorSuccess()

    fun oneTimeCodeView()

    fun oneTimeCodeClose()

    fun oneTimeCodeSwitchToPass(login: String?)

    fun oneTimeCodeClick()

    fun oneTimeCodeWebViewClose(url: String?)

    fun oneTimeCodeError(error: String?)

    fun oneTimeCodeFail(error: String?)

    fun oneTimeCodeSuccess(login: String?)

    fun mrimDiabledUnblock()

    fun mrimDisabledView()

    fun openRegistration(login: String?)

    fun leaveRegistration()

    fun createMailAcc()

    fun registrationView()

    fun loadingOAuthWebViewScreen(currentUrl: String, domain: String)

    fun oAuthWebView()

    fun oAuthNative()

    fun registrationNextClick(success: Boolean)

    fun registrationViewPassword(isShow: Boolean)

    fun registrationLoadCaptcha()

    fun registrationLoadCaptchaSuccess()

    fun registrationLoadCaptchaError()

    fun registrationOpenConfirmation()

    fun registrationLocalChecksPassed()

    fun registrationReturnWeakPassword(errorCode: String?)

    /**
     * Birth date arrives as separate day, month and year integers alongside birthdayExists, and
     * the other Boolean flags are positional, so callers must pass them in the declared order.
     */
    fun registrationSignUp(day: Int, month: Int, year: Int, birthdayExists: Boolean, isNetworkTransport: Boolean, isPopupTransport: Boolean, isCaptchaRequired: Boolean, socialOnly: Boolean, isCaptchaTransport: Boolean, subscribeChecked: Boolean)

    fun registrationCheckCaptcha()

    fun registrationRequestCode()

    fun registrationCheckCode()

    fun registrationCaptchaLoadCaptchaSuccess()

    fun registrationCaptchaLoadCaptchaError()

    fun registrationCaptchaView(login: String?)

    fun registrationCaptchaDoneClick()

    fun registrationCaptchaLoadCaptcha()

    fun registrationCaptchaSwitchToSmsCode()

    fun registrationCaptchaRegistrationCaptchaError()

    fun registrationCaptchaRegistrationError()

    fun registrationSwitchToQuestion()

    fun registrationUserAgreement(checked: Boolean)

    fun registrationCaptchaRegistrationSuccess()

    fun registrationSuccess()

    fun registrationError()

    /**
     * Overloads the no-argument registrationError, adding a non-null error code and message.
     */
    fun registrationError(errorCode: String, message: String)

    fun registrationResultSuccess(login: String?, domain: String?, phoneForOauth: String?, secretQuestionAnswer: String?)

    /**
     * Carries the numeric response code together with whether the failed attempt was already a
     * retry.
     */
    fun failedToRetrieveOAuth(responseCode: Int, retried: Boolean)

    fun failedOAuthTokenRefresh(errorMessage: String)

    fun failedTransitionToCookie()

    fun transitionToOAuthSuccess()

    fun transitionToCookieSuccess()

    fun failedTransitionForTwoFactorAccount()

    fun failedCgiBinAuth(exception: String?)

    /**
     * inputValue is non-null while selectedAccount may be null, so the event can be sent when
     * nothing was picked from the suggestions.
     */
    fun sendLoginSuggestFinish(selectedAccount: String?, inputValue: String, isComplete: Boolean)

    fun showAccountSuggestSingle(existingAccount: String?, inputValue: String)

    fun showAccountSuggestMultiple(inputValue: String)

    fun showPassAuth(selectedAccount: String?)

    fun smartLockResult(message: String?)

    fun smartLockLimitExceeded()

    fun smartLockDialogueView()

    fun smartLockActionLogin(authName: String?)

    fun closeSmartLock()

    fun closeAccountManager()

    fun accountManagerResult(string: String)

    fun accountManagerPanelClick()

    fun accountManagerDialogOpened(dialogTag: String)

    fun accountManagerLimitExceeded()

    fun openGoogleAuth()

    fun startAuth(login: String)

    fun manualSettingsLoginView()

    fun manualSettingsLoginSuccess(login: String?)

    fun mrSdkAuth(login: String?)
}
