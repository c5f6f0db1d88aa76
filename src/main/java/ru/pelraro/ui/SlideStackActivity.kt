package ru.pelraro.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.logic.design.statusbar.StatusBarIconManagerResolver
import ru.pelraro.ui.fragments.view.toolbar.theme.SlideStackToolbarConfiguration
import ru.pelraro.uikit.animation.ToolBarAnimator

/**
 * The main screen, which the app restarts (e.g. after a theme change): the mail list on the
 * backdrop's front sheet over the toolbar and search. It runs the callback it was started with
 * (e.g. the QR web-login flow's outcome popup).
 */
class SlideStackActivity : BaseMailActivity(), StatusBarIconManagerResolver, BackDropDelegateResolver,
    CoordinatorLayoutResolver {

    override val statusBarIconManager by lazy { StatusBarIconManager(this) }
    override lateinit var backDropDelegate: BackDropDelegate
    override val coordinatorLayout: CoordinatorLayout get() = findViewById(R.id.coordinator)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.slide_stack_leeloo)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val backDrop = BackDropDelegateImpl(this, statusBarIconManager, findViewById(R.id.search_container), toolbar,
            ToolBarAnimator(toolbar), SlideStackToolbarConfiguration(this))
        backDrop.initBackDrop(savedInstanceState, coordinatorLayout)
        val list = findViewById<RecyclerView>(R.id.mail_list)
        backDrop.onCreateView(layoutInflater, coordinatorLayout, savedInstanceState, list)
        backDrop.onViewCreated(list, savedInstanceState)
        backDrop.addStateListener()
        backDropDelegate = backDrop
        ActivityCallback.performFrom(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        backDropDelegate.onSaveInstanceState(outState)
    }
}
