package ru.pelraro.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.design.Background
import ru.pelraro.logic.design.DesignManager
import ru.pelraro.logic.design.ThemeBean
import ru.pelraro.logic.design.ThemeLoaderListener
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.logic.design.statusbar.StatusBarIconManagerResolver
import ru.pelraro.logic.folders.OrdinaryFolderController
import ru.pelraro.logic.folders.ThreadsController
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.ui.options.AccountMenuFragment
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.cmd.MarkOperation
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.ui.fragments.mailbox.EditModeController
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment
import ru.pelraro.ui.fragments.mailbox.OperationConfirmDialog
import ru.pelraro.ui.fragments.mailbox.SelectionEditOperation
import ru.pelraro.ui.fragments.mailbox.filter.search.SearchMailsFragment
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerFactory
import ru.pelraro.ui.fragments.view.toolbar.theme.SlideStackToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarAnimator
import ru.pelraro.ui.navigation.NavigationDrawerDelegate
import ru.pelraro.ui.navigation.shared.LeelooDrawerNavigator
import ru.pelraro.ui.popup.PopupOwnerDelegate
import ru.pelraro.ui.popup.email.NewEmailPopup
import ru.pelraro.uikit.animation.ToolBarAnimator
import ru.pelraro.utils.Locator
import java.lang.ref.WeakReference

/**
 * The main screen, which the app restarts (e.g. after a theme change): the current folder's mail list (the inbox at
 * first; a click opens the mail) on the backdrop's front sheet over the toolbar and search; the toolbar's button opens
 * the folders drawer, whose pick makes the screen list that folder (an account picked in the accounts drawer: its
 * inbox); a search typed over the list makes it list the search's results. Opened to a folder's messages (the
 * portal widget's account link, a meta thread's folder), it lists that account's or folder's. It runs the callback it
 * was started with (e.g. the QR web-login flow's outcome popup). Its menu's "Account" opens the account menu over the
 * screen, like the drawers; back closes it. The compose button opens the new-email popup over the list. Rows checked
 * by long presses give the menu the edit mode's actions, each confirmed first. The toolbar
 * shows the current account's theme behind it.
 */
class SlideStackActivity : BaseMailActivity(), StatusBarIconManagerResolver, BackDropDelegateResolver,
    CoordinatorLayoutResolver, DataManager.ContextChangedListener, ThemeLoaderListener {

    override val statusBarIconManager by lazy { StatusBarIconManager(this) }
    override lateinit var backDropDelegate: BackDropDelegate
    override val coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinator)
    val drawerNavigator by lazy { LeelooDrawerNavigator(this) }
    val popupOwnerDelegate = PopupOwnerDelegate()
    private val dataManager by lazy { CommonDataManager.from(this) }
    var newEmailPopup: NewEmailPopup? = null
        private set
    private lateinit var themeAnimator: ThemeToolbarAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(drawerNavigator.getLayoutId())
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_folders)
        toolbar.setNavigationOnClickListener { drawerNavigator.showFoldersDrawer() }
        val configuration = SlideStackToolbarConfiguration(this)
        val backDrop = BackDropDelegateImpl(this, statusBarIconManager, findViewById(R.id.search_container), toolbar,
            ToolBarAnimator(toolbar), configuration)
        backDrop.initBackDrop(savedInstanceState, coordinatorLayout)
        backDropDelegate = backDrop
        themeAnimator = ThemeToolbarAnimator(this, statusBarIconManager, backDrop, configuration,
            findViewById(R.id.theme_image), findViewById(R.id.search_icon), findViewById(R.id.search_text),
            findViewById(R.id.search_shadow), supportActionBar!!, ToolbarManagerFactory().create(this, configuration, toolbar),
            savedInstanceState == null, false, NavigationDrawerDelegate(this))
        themeAnimator.restoreState(savedInstanceState)
        requestTheme()
        if (savedInstanceState == null) {
            openNamedFolder()
            supportFragmentManager.beginTransaction()
                .add(R.id.mail_list, HeadersAccessorFragment.forFolder(dataManager.mailboxContext.folderId))
                .add(R.id.search_container, SearchMailsFragment()).commit()
        }
        dataManager.addContextListener(this)
        findViewById<View>(R.id.compose_button).setOnClickListener { showNewEmailPopup(it) }
        ActivityCallback.performFrom(this, savedInstanceState)
    }

    /** The account that the screen's intent names (the widget's account link), or the folder (a meta thread's), becomes current. */
    private fun openNamedFolder() {
        intent.getStringExtra(EXTRA_ACCOUNT)?.let { dataManager.setCurrentLogin(it) }
        if (intent.hasExtra(EXTRA_META_THREAD_FOLDER)) {
            dataManager.setCurrentFolder(intent.getLongExtra(EXTRA_META_THREAD_FOLDER, 0))
        }
    }

    /** The backdrop slides the list of the folder's HeadersAccessorFragment, whose view exists once the screen started. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        attachListToBackDrop(savedInstanceState)
        (backDropDelegate as BackDropDelegateImpl).addStateListener()
    }

    private fun attachListToBackDrop(savedInstanceState: Bundle?) {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        val backDrop = backDropDelegate as BackDropDelegateImpl
        backDrop.onCreateView(layoutInflater, coordinatorLayout, savedInstanceState, list)
        backDrop.onViewCreated(list, savedInstanceState)
    }

    /** Another account or folder became current: the screen lists that folder of that account. */
    override fun onContextChanged(context: MailboxContext) {
        showList(HeadersAccessorFragment.forFolder(context.folderId))
        requestTheme()
    }

    /** Back on the screen (from the settings): a folder's list of threads or mails shows again if the account's threads setting changed. */
    override fun onRestart() {
        super.onRestart()
        val list = (supportFragmentManager.findFragmentById(R.id.mail_list) as? HeadersAccessorFragment)?.controller
        val folderId = dataManager.mailboxContext.folderId
        if ((list is ThreadsController || list is OrdinaryFolderController)
                && (list is ThreadsController) != HeadersAccessorFragment.showsThreads(this, folderId)) {
            showList(HeadersAccessorFragment.forFolder(folderId))
        }
    }

    /** The screen lists what the fragment does: a folder's mails, or a search's results. */
    fun showList(list: HeadersAccessorFragment) {
        supportFragmentManager.beginTransaction().replace(R.id.mail_list, list).commitNowAllowingStateLoss()
        attachListToBackDrop(null)
    }

    private fun requestTheme() {
        Locator.locate(this, DesignManager::class.java).getThemeManager().requestTheme(Background, WeakReference(this))
    }

    override fun onThemeLoaded(themeBean: ThemeBean) {
        themeAnimator.updateTheme(themeBean)
    }

    override fun onDestroy() {
        dataManager.removeContextListener(this)
        super.onDestroy()
    }

    /** The list's edit mode: the rows checked by long presses. */
    private fun editMode(): EditModeController? =
        (supportFragmentManager.findFragmentById(R.id.mail_list) as? HeadersAccessorFragment)?.controller?.editModeController

    private fun selection(): List<MailListItem<*>> = editMode()?.selected.orEmpty()

    /** In the list's edit mode (a selection), the menu is the edit mode's, for mails or threads; else "Account". */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val selection = selection()
        if (selection.isNotEmpty()) {
            val toolbar = SlideStackToolbarConfiguration(this)
            menuInflater.inflate(if (selection.any { it is MailThreadRepresentation }) toolbar.editModeThreadsMenu
                else toolbar.editModeMailsMenu, menu)
            return true
        }
        menu.add(Menu.NONE, R.id.account_menu, Menu.NONE, R.string.account_menu_title)
        return true
    }

    /** An edit of the selection is confirmed first. */
    private fun confirmEdit(edit: (EditModeController, List<MailListItem<*>>) -> Unit): Boolean {
        val editMode = editMode() ?: return true
        OperationConfirmDialog.newInstance(SelectionEditOperation(selection()) { edit(editMode, it) })
            .show(supportFragmentManager, OperationConfirmDialog.TAG)
        return true
    }

    /** The edit of the selection is done (in the mail database): the list shows its rows as stored, out of edit mode. */
    fun onSelectionEdited() {
        val list = (supportFragmentManager.findFragmentById(R.id.mail_list) as? HeadersAccessorFragment)?.controller ?: return
        list.adapter.selectedItems.clear()
        list.adapter.notifyDataSetChanged()
        list.currentEvent?.loadLocal()
        list.editModeController.onSelectionChanged(emptyList())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit_mode_mark_read -> return confirmEdit { editMode, items -> editMode.markItems(MarkOperation.UNREAD_UNSET, items) }
            R.id.edit_mode_delete -> return confirmEdit { editMode, items -> editMode.deleteItems(items) }
            R.id.account_menu -> {}
            else -> return super.onOptionsItemSelected(item)
        }
        if (supportFragmentManager.findFragmentByTag(AccountMenuFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().addToBackStack(AccountMenuFragment.TAG)
                .add(R.id.fragment_container, AccountMenuFragment(), AccountMenuFragment.TAG).commit()
        }
        return true
    }

    /** The popup's presenter gets its interactors through a fragment of this screen kept for it. */
    private fun showNewEmailPopup(anchor: View) {
        val popup = newEmailPopup ?: run {
            val interactors = createInteractorFactory(NEW_EMAIL_POPUP_TAG)
            NewEmailPopup(this, PresenterFactoryCreator.createPresenterFactory(this, interactors), null, null,
                popupOwnerDelegate)
        }
        newEmailPopup = popup
        popup.show(anchor, Gravity.END, anchor, null)
    }

    @Deprecated("Back closes the new-email popup first")
    override fun onBackPressed() {
        if (!popupOwnerDelegate.onBackPressed()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        newEmailPopup?.onStop()
        popupOwnerDelegate.dismissIfShowing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        backDropDelegate.onSaveInstanceState(outState)
        themeAnimator.saveState(outState)
    }

    companion object {
        private const val NEW_EMAIL_POPUP_TAG = "new_email_popup"
        private const val EXTRA_ACCOUNT = "account"
        private const val EXTRA_META_THREAD_FOLDER = "extra_meta_thread_folder"

        /** Phones show the screens as a slide stack; tablets don't. */
        @JvmStatic
        fun isSlideStackEnabled(resources: Resources): Boolean = !resources.getBoolean(R.bool.is_tablet)
    }
}
