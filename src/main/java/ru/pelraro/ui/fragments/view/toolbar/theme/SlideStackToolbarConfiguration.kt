/*
 * Supplies toolbar colors, menus, icons and layouts by delegating to two configurations built once
 * from the same context. One mutable flag, set through setThemeEnabled, picks the delegate for the
 * getters that branch. The remaining getters either always read the Leeloo configuration or
 * resolve their own color resources. The flag is read on every call, so a change takes effect on
 * the next read and nothing needs rebuilding. A toolbar set up before setThemeEnabled(true) keeps
 * whatever values it read while the flag was still false.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.NavigationDrawableResolver
import ru.pelraro.ui.fragments.view.toolbar.base.LeelooToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.base.MenuActionIcons
import ru.pelraro.utils.SdkUtils

// Uses the base (themed) configuration while a theme is enabled, the Leeloo one otherwise.
open class SlideStackToolbarConfiguration(private val context: Context) : ThemeToolbarConfiguration {

    /**
     * Created eagerly with the object. It serves most getters that ignore the theme flag, and the
     * unthemed branch of the others.
     */
    private val leelooConfig = LeelooToolbarConfiguration(context)
    /**
     * Consulted only while themeEnabled is true. Its own setThemeEnabled is never called from this
     * class.
     */
    private val baseConfig = ThemeBaseToolbarConfiguration(context)

    /**
     * Starts false, so until setThemeEnabled(true) every branching getter returns the Leeloo
     * value.
     */
    private var themeEnabled = false

    /**
     * Only records the flag. Neither delegate is told, so the switch exists solely in the branches
     * below.
     */
    override fun setThemeEnabled(enable: Boolean) {
        themeEnabled = enable
    }

    /**
     * Stays Leeloo even with a theme, unlike getEditModeThreadsMenu, which branches.
     */
    override fun getEditModeMailsMenu(): Int {
        return leelooConfig.getEditModeMailsMenu()
    }

    /**
     * Chooses between the theme and plain secondary text color resources itself instead of asking
     * a delegate.
     */
    override fun getSecondaryTextColor(): Int {
        return if(themeEnabled) ContextCompat.getColor(context, R.color.leeloo_text_secondary_theme)
        else ContextCompat.getColor(context, R.color.leeloo_text_secondary)
    }

    override fun getNavigationBarColor(): Int {
        return leelooConfig.getNavigationBarColor()
    }

    override fun getSearchIconColor(): Int {
        return if(themeEnabled) ContextCompat.getColor(context, R.color.leeloo_search_toolbar_icon_theme)
        else ContextCompat.getColor(context, R.color.leeloo_search_toolbar_icon)
    }

    /**
     * Ignores the flag. Marshmallow and later get the slide-stack status bar color, and older
     * versions get the plain Leeloo one.
     */
    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(context,
                if (SdkUtils.isAtLeastMarshmallow()) R.color.slide_stack_leeloo_status_bar_marshmallow else R.color.leeloo_status_bar)
    }

    override fun getActionBarTextColor(): Int {
        return if(themeEnabled) ContextCompat.getColor(context, R.color.bar_text_theme)
        else ContextCompat.getColor(context, R.color.bar_text)
    }

    /**
     * Always transparent; the theme flag plays no part.
     */
    override fun getActionBarColor(): Int {
        return ContextCompat.getColor(context, R.color.transparent)
    }

    override fun getSearchToolbarIconColor(): Int {
        return if(themeEnabled) ContextCompat.getColor(context, R.color.leeloo_search_toolbar_icon_theme)
        else ContextCompat.getColor(context, R.color.leeloo_search_toolbar_icon)
    }

    /**
     * The navigation icon always comes from the Leeloo configuration, which receives the resolver
     * unchanged.
     */
    override fun getNavigationDrawable(resolver: NavigationDrawableResolver): Drawable? {
        return leelooConfig.getNavigationDrawable(resolver)
    }

    override fun getGalleryUnknownMenu(): Int {
        return if(themeEnabled) baseConfig.getGalleryUnknownMenu()
        else leelooConfig.getGalleryUnknownMenu()
    }

    override fun getFilterViewMenu(): Int {
        return if(themeEnabled) baseConfig.getFilterViewMenu()
        else leelooConfig.getFilterViewMenu()
    }

    /**
     * Always returns the Leeloo photo menu. getPhotoMenu below switches to the base menu under a
     * theme, so with the flag on the two getters can return different menus.
     */
    override fun getPhotoViewMenu(): Int {
        return leelooConfig.getPhotoMenu()
    }

    /**
     * Passes selected through to whichever delegate the flag picks. For example, themeEnabled=true
     * and selected=true returns baseConfig.getIconColor(true).
     */
    override fun getIconColor(selected: Boolean): Int {
        return if(themeEnabled) baseConfig.getIconColor(selected)
        else leelooConfig.getIconColor(selected)
    }

    override fun getIconTint(selected: Boolean): Int {
        return if(themeEnabled) baseConfig.getIconTint(selected)
        else leelooConfig.getIconTint(selected)
    }

    override fun getMailViewMenu(): Int {
        return if(themeEnabled) baseConfig.getMailViewMenu()
        else leelooConfig.getMailViewMenu()
    }

    override fun getNewMailMenu(): Int {
        return if(themeEnabled) baseConfig.getNewMailMenu()
        else leelooConfig.getNewMailMenu()
    }

    override fun getFoldersMenu(): Int {
        return if(themeEnabled) baseConfig.getFoldersMenu()
        else leelooConfig.getFoldersMenu()
    }

    override fun getBonusScreenMenu(): Int {
        return if(themeEnabled) baseConfig.getBonusScreenMenu()
        else leelooConfig.getBonusScreenMenu()
    }

    override fun getEditFilterMenu(): Int {
        return if(themeEnabled) baseConfig.getEditFilterMenu()
        else leelooConfig.getEditFilterMenu()
    }

    /**
     * The search menu stays Leeloo in both modes, while getSearchIconRes does branch.
     */
    override fun getSearchMenu(): Int {
        return leelooConfig.getSearchMenu()
    }

    override fun getFileBrowserMenu(): Int {
        return if(themeEnabled) baseConfig.getFileBrowserMenu()
        else leelooConfig.getFileBrowserMenu()
    }

    override fun getDefaultInset(): Int {
        return leelooConfig.getDefaultInset()
    }

    override fun getDefaultMargin(): Int {
        return leelooConfig.getDefaultMargin()
    }

    override fun getPhotoMenu(): Int {
        return if(themeEnabled) baseConfig.getPhotoMenu()
        else leelooConfig.getPhotoMenu()
    }

    override fun getSpinnerLayout(): Int {
        return leelooConfig.getSpinnerLayout()
    }

    override fun getNavigationButtonMinWidth(): Int {
        return leelooConfig.getNavigationButtonMinWidth()
    }

    override fun getBackIconRes(): Int {
        return leelooConfig.getBackIconRes()
    }

    override fun getAccountsSpinnerLayout(): Int {
        return leelooConfig.getAccountsSpinnerLayout()
    }

    override fun getCalendarSpinnerLayout(): Int {
        return leelooConfig.getCalendarSpinnerLayout()
    }

    override fun getAccountSpinnerDropdownLayout(): Int {
        return leelooConfig.getAccountSpinnerDropdownLayout()
    }

    override fun getFileBrowserSpinnerLayout(): Int {
        return leelooConfig.getFileBrowserSpinnerLayout()
    }

    /**
     * The header layout branches on the flag, but getFileBrowserSpinnerLayout above does not. A
     * themed file browser therefore combines the Leeloo spinner layout with the base header.
     */
    override fun getFileBrowserSpinnerHeaderLayout(): Int {
        return if(themeEnabled) baseConfig.getFileBrowserSpinnerHeaderLayout()
        else leelooConfig.getFileBrowserSpinnerHeaderLayout()
    }

    override fun getSpinnerBackground(): Int {
        return if(themeEnabled) baseConfig.getSpinnerBackground()
        else leelooConfig.getSpinnerBackground()
    }

    override fun getMinToolbarHeight(): Int {
        return leelooConfig.getMinToolbarHeight()
    }

    /**
     * Decided here rather than by a delegate: a theme hides the divider (GONE), and the Leeloo
     * look shows it (VISIBLE).
     */
    override fun getDividerVisibility(): Int {
        return if(themeEnabled) View.GONE
        else View.VISIBLE
    }

    override fun getMenuViewsMarginRight(): Int {
        return leelooConfig.getMenuViewsMarginRight()
    }

    override fun getTabsDividerHeight(): Int {
        return leelooConfig.getTabsDividerHeight()
    }

    override fun getShadowDrawableRes(): Int {
        return leelooConfig.getShadowDrawableRes()
    }

    override fun getDefaultVisibility(): Int {
        return leelooConfig.getDefaultVisibility()
    }

    override fun getOverflowIconRes(): Int {
        return if(themeEnabled) baseConfig.getOverflowIconRes()
        else leelooConfig.getOverflowIconRes()
    }

    override fun getSendIconRes(): Int {
        return if(themeEnabled) baseConfig.getSendIconRes()
        else leelooConfig.getSendIconRes()
    }

    override fun getSendLaterIconRes(): Int {
        return if(themeEnabled) baseConfig.getSendLaterIconRes()
        else leelooConfig.getSendLaterIconRes()
    }

    override fun getSearchIconRes(): Int {
        return if(themeEnabled) baseConfig.getSearchIconRes()
        else leelooConfig.getSearchIconRes()
    }

    override fun getCancelIconRes(): Int {
        return if(themeEnabled) baseConfig.getCancelIconRes()
        else leelooConfig.getCancelIconRes()
    }

    override fun getAttachIconRes(): Int {
        return if(themeEnabled) baseConfig.getAttachIconRes()
        else leelooConfig.getAttachIconRes()
    }

    override fun getShareIconRes(): Int {
        return if(themeEnabled) baseConfig.getShareIconRes()
        else leelooConfig.getShareIconRes()
    }

    override fun getSearchAutoCompleteLayout(): Int {
        return leelooConfig.getSearchAutoCompleteLayout()
    }

    /**
     * Returns whatever icon set the chosen delegate supplies. Delegates never see the flag, so
     * changing it later does not alter a set already returned.
     */
    override fun getMenuActionIcons(): MenuActionIcons {
        return if(themeEnabled) baseConfig.getMenuActionIcons()
        else leelooConfig.getMenuActionIcons()
    }

    override fun getFiltersMenu(): Int {
        return if(themeEnabled) baseConfig.getFiltersMenu()
        else leelooConfig.getFiltersMenu()
    }

    override fun getNewFilterMenu(): Int {
        return if(themeEnabled) baseConfig.getNewFilterMenu()
        else leelooConfig.getNewFilterMenu()
    }

    /**
     * The calendar and gallery image menus, like the layouts and dimensions here, always come from
     * the Leeloo configuration.
     */
    override fun getCalendarMenu(): Int {
        return leelooConfig.getCalendarMenu()
    }

    override fun getGalleryImageMenu(): Int {
        return leelooConfig.getGalleryImageMenu()
    }

    override fun getEditModeThreadsMenu(): Int {
        return if(themeEnabled) baseConfig.getEditModeThreadsMenu()
        else leelooConfig.getEditModeThreadsMenu()
    }

    override fun getMaxCustomViewWidth(): Int {
        return leelooConfig.getMaxCustomViewWidth()
    }

    /**
     * Both delegates supply this value; the flag only decides which delegate's value is returned.
     */
    override fun getGoneVisibility(): Int {
        return if(themeEnabled) baseConfig.getGoneVisibility()
        else leelooConfig.getGoneVisibility()
    }

    /**
     * The top padding is the Leeloo value in both modes.
     */
    override fun getToolbarPaddingTop(): Int {
        return leelooConfig.getToolbarPaddingTop()
    }
}
