/*
 * Resolves and delivers per-account backgrounds from the user-theme part of the configuration.
 * checkThemeForAccount turns an account's theme name, the place, dark mode and density into a
 * holder stored per login: default, image URL or solid color. applyThemeRequest refreshes the
 * holder for the current login and hands a ThemeBean to the listener, directly for default and
 * color themes or after an image load. While an image load runs, the loading flag turns requests
 * into no-ops, and currentTheme lets unforced requests skip when nothing changed. updateUserTheme
 * swaps in new config data and recomputes holders for all accounts.
 */
package ru.pelraro.logic.design

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.URLUtil
import com.facebook.network.connectionclass.ConnectionQuality
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.arbiter.SuccessObserver
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.cache.ResourceMemcacheImpl
import ru.pelraro.data.cmd.image.LoadImageCommand
import ru.pelraro.imageloader.ImageParameters
import ru.pelraro.logic.content.DataManager
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.utils.SystemUtils
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.signal_indicator.SignalActionController
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "ThemeManager")
class ThemeManagerImpl(configurationRepository: ConfigurationRepository, val context: Context,
                       val dataManager: DataManager) : ru.pelraro.logic.design.ThemeManager{
    /**
     * Resource-configuration key used to pick the image size. Only "normal", "xlarge", "large" and
     * "small" select a value; any other key ends in the default theme.
     */
    private val density: String = getDensityKey(context.resources)
    /**
     * True from the start of an image load until its result or cancellation; while true, every
     * theme request is ignored.
     */
    private var loading = false
    private var imageParameters: ImageParameters? = null
    /**
     * Latest resolved holder per login. Every path of checkThemeForAccount stores one, so the
     * lookup right after it finds an entry.
     */
    private val themeMap : HashMap<String, ThemeHolder> = HashMap()
    /**
     * Replaced by updateUserTheme; stored holders keep their old result until they are recomputed.
     */
    private var configuration : Configuration.UserThemeData = configurationRepository.configuration.userThemeData
    /**
     * Name of the theme last delivered, "default" at first. Image themes set it only once the
     * image has loaded.
     */
    private var currentTheme : String = "default"

    override fun requestTheme(place: Place, callback: WeakReference<ThemeLoaderListener>) {
        applyThemeRequest(place, callback, true)
    }

    override fun requestThemeSoft(place: Place, callback: WeakReference<ThemeLoaderListener>) {
        applyThemeRequest(place, callback, false)
    }

    /**
     * Returns the cached holder's name; a login not yet checked reports "default".
     */
    override fun getThemeName(login: String): String {
        return themeMap[login]?.themeName ?: "default"
    }

    /**
     * With force false, the request is dropped when currentTheme equals the account's theme name,
     * or equals the recomputed holder's name. A cleared weak reference drops the request before
     * anything is recomputed. Example: currentTheme is "default", and the account theme "sea" has
     * a valid URL for this place and density. The holder becomes a CustomThemeHolder and the load
     * starts, but currentTheme stays "default" until the image arrives.
     */
    private fun applyThemeRequest(place: Place, callback: WeakReference<ThemeLoaderListener>, force: Boolean) {
        log.d("Request for new Theme")
        if(!loading){
            // The current account's theme, or "default" without one, is what checkThemeForAccount
            // matches theme names against.
            val activeTheme: String = dataManager.getCurrentLogin()?.let { dataManager.getAccountByLogin(it)?.getTheme() } ?: "default"
            var listener: ThemeLoaderListener? = null
            if (currentTheme != activeTheme || force) {
                listener = callback.get()
                if (listener != null) {
                    val currentLogin = dataManager.getCurrentLogin()
                    if (currentLogin != null) {
                        log.d("Check active theme for account")
                        checkThemeForAccount(currentLogin, activeTheme, place)
                        themeMap[currentLogin]?.apply {
                            if (currentTheme != themeName && !force) {
                                log.d("Theme found: " + themeName)
                            } else if (currentTheme == themeName && !force) {
                                log.d("theme are equals with no force state, return")
                                return
                            }
                            if (this is DefaultThemeHolder) {
                                log.d("theme for acc: " + currentLogin + " - default")
                                applyDefaultTheme(listener!!)
                            } else if (this is CustomThemeHolder) {
                                log.d("theme for acc: " + currentLogin + " - " + themeName)
                                loadBackgroundTheme(themeName, imageUrl, listener!!)
                            } else if (this is CustomThemeColorHolder) {
                                log.d("theme for acc with color: " + currentLogin + " - " + themeName)
                                // Color themes are delivered synchronously, so currentTheme is
                                // updated here rather than by a loader.
                                currentTheme = themeName
                                listener!!.onThemeLoaded(CustomTheme(ColorDrawable(color)))
                            }
                        } ?: run {
                            log.d("theme for acc: " + currentLogin + " - not found")
                            applyDefaultTheme(listener!!)
                        }
                    } else {
                        log.d("empty active login")
                        applyDefaultTheme(listener!!)
                        return
                    }
                }
            } else {
                log.d("theme are equals: force - {$force} and activeTheme - $activeTheme")
            }
        } else {
            log.d("Theme loading")
        }
    }

    private fun loadBackgroundTheme(theme: String, imageUrl: String, listener: ThemeLoaderListener){
        // Held weakly so the pending load does not keep the caller alive; a collected listener
        // simply receives nothing.
        val listenerRef = WeakReference(listener)
        val command = LoadImageCommand(context,
                LoadImageCommand.Params.Builder(imageUrl)
                        .setLogin(dataManager.getCurrentLogin() ?: "")
                        .build(context)
                    )
        // The load is registered as the action for ConnectionQuality.GOOD. loading becomes true
        // only when that action runs, not when this method is called.
        SignalActionController.Builder<Void?>(context)
            .addAction(ConnectionQuality.GOOD, Callable {
                val executor = Locator.locate(context, RequestArbiter::class.java)
                loading = true
                // Results are observed on the main thread, where currentTheme and loading are
                // updated.
                command.execute(executor).observe(Schedulers.mainThread(), object : SuccessObserver<Any?>() {
                    override fun onDone(result: Any?) {
                        handleResult(result as LoadImageCommand.Result?)
                    }

                    private fun handleResult(result: LoadImageCommand.Result?) {
                        val background = result?.drawable
                        // A load that yields no drawable falls back to the default theme, the same
                        // as a cancellation.
                        if (background != null) {
                            log.d("set theme Background")
                            currentTheme = theme
                            imageParameters = ImageParameters(imageUrl)
                            listenerRef.get()?.onThemeLoaded(CustomTheme(background))
                        } else {
                            log.d("Background null, show default theme")
                            currentTheme = "default"
                            listenerRef.get()?.onThemeLoaded(DefaultTheme())
                        }
                        // Cleared on every outcome so later requests are accepted again.
                        loading = false
                    }

                    override fun onCancelled() {
                        log.d("loading background cancelled")
                        currentTheme = "default"
                        listenerRef.get()?.onThemeLoaded(DefaultTheme())
                        loading = false
                    }
                })
                null
            }).build().start()
    }

    private fun getDensityKey(resources: Resources) = ResourceMemcacheImpl.createKey(resources.configuration)

    private fun applyDefaultTheme(listener: ThemeLoaderListener) {
        currentTheme = "default"
        listener.onThemeLoaded(DefaultTheme())
    }

    /**
     * Stores exactly one holder for the login. Disabled user themes, a disabled backdrop or a null
     * theme give the default. Otherwise it searches the named theme's images, dark or light to
     * match the current mode, for the first entry whose place matches. The density-specific value
     * is used as a URL when valid, else parsed as a color, so "#FF8800" gives a
     * CustomThemeColorHolder. An empty or unparseable value, no matching entry or an unknown theme
     * name all give DefaultThemeHolder.
     */
    private fun checkThemeForAccount(login: String, theme: String?, place: Place) {
        if (!configuration.isEnabled || SystemUtils.isBackdropDisabled(context) || theme == null){
            log.d("UserThemes are disabled for account: $login since Theme: $theme and themes in config is ${configuration.isEnabled}")
            themeMap[login] = DefaultThemeHolder
            return
        } else {
            (configuration.themes ?: listOf()).firstOrNull { it.name == theme }?.let { themeConfig ->
                (if (DarkThemeUtils.isDarkTheme(context)) themeConfig.darkImages else themeConfig.images)?.firstOrNull { it.place == place.id }?.let { themeData ->
                    val imageUrl : String? = when (density) {
                        "normal" -> { themeData.normal }
                        "xlarge" -> { themeData.xlarge }
                        "large" -> { themeData.large }
                        "small" -> { themeData.small }
                        else -> { null }
                    }
                    if(!imageUrl.isNullOrEmpty() && URLUtil.isValidUrl(imageUrl)) {
                        log.d("Put custom theme: $theme")
                        themeMap[login] = CustomThemeHolder(theme, imageUrl)
                    } else parseHexColor(imageUrl)?.let { color ->
                        log.d("Put custom theme: $theme")
                        themeMap[login] = CustomThemeColorHolder(theme, color)
                    } ?: run {
                        log.d("No Image for this density - $density or config corrupted with empty image uri (${imageUrl}), show default theme")
                        themeMap[login] = DefaultThemeHolder
                    }
                } ?: also {
                    log.d("No image tag for account $login with theme: $theme")
                    themeMap.put(login, DefaultThemeHolder)
                }
            } ?: run {
                log.d("Didnt find theme for account $login with theme: $theme")
                themeMap[login] = DefaultThemeHolder
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse; that case maps
     * to null here, as do null and empty input.
     */
    private fun parseHexColor(color: String?): Int? {
        return try {
            if (color.isNullOrEmpty()) {
                log.d("hex color is null or empty")
                null
            } else {
                Color.parseColor(color)
            }
        } catch (e: IllegalArgumentException) {
            log.d("bad hex color: $color")
            null
        }
    }

    /**
     * Called when a fresh configuration arrives. The config is replaced first, so the posted task
     * recomputes each account with the new data, always for the Background place. Afterwards,
     * analytics reports whether any stored holder has a name other than "default".
     */
    fun updateUserTheme(data: Configuration.UserThemeData) {
        configuration = data
        dataManager.postTask(Runnable {
            dataManager.accounts.forEach {profile ->
                checkThemeForAccount(profile.getLogin(), profile.getTheme(), Background)
            }
            MailAppDependencies.analytics(context).sendThemeEnabled(themeMap.values.asSequence().any { it.themeName != "default"})
        })
    }

    companion object {
        private val log = Log.getLog(ThemeManagerImpl::class.java)
    }

}
