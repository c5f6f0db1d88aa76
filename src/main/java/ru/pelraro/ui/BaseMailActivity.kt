package ru.pelraro.ui

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.logic.content.AccessibilityErrorDelegate
import ru.pelraro.logic.content.AccessibilityErrorDelegateProvider
import ru.pelraro.logic.content.SimpleAccessor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.dialogs.ResultReceiverDialog
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.SimpleInteractorAccessor

/**
 * Base of the mail app's screens: shows fragments in its containers and hands the results of the
 * activities it started with a [RequestCode] to [onActivityResult] with that code.
 */
abstract class BaseMailActivity : AppCompatActivity(), AccessibilityErrorDelegate, AccessibilityErrorDelegateProvider,
    ResultReceiverDialog.DialogResultReceiver {

    /** Shows what the access checks of this screen's actions refused. */
    val accessibilityErrorDelegate: AccessibilityErrorDelegate get() = this

    /** Runs this screen's and its fragments' actions under the access check. */
    val accessor: SimpleAccessor by lazy { SimpleInteractorAccessor(accessibilityErrorDelegate, CommonDataManager.from(this)) }

    val interactorAccessor: InteractorAccessor by lazy {
        InteractorAccessor(CommonDataManager.from(this)).apply { setErrorListener(accessibilityErrorDelegate) }
    }

    override fun getErrorDelegate(): AccessibilityErrorDelegate = accessibilityErrorDelegate

    private val bundleAnalyzer by lazy { BundleAnalyzer(this) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bundleAnalyzer.analyzeBundle(outState)
    }

    /** Interactors held by a blank fragment of this screen under [hostTag], added the first time. */
    fun createInteractorFactory(hostTag: String): InteractorFactory {
        val host = supportFragmentManager.findFragmentByTag(hostTag)
            ?: Fragment().also { supportFragmentManager.beginTransaction().add(it, hostTag).commitNow() }
        return InteractorFactoryCreator.createInteractorFactory(this, InteractorObtainers.with(host), interactorAccessor)
    }

    fun replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    @Deprecated("Results of activities started for a result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RequestCode.from(requestCode)?.let { onActivityResult(it, resultCode, data) }
    }

    open fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
    }
}
