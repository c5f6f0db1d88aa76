/*
 * An AbstractDialogAccessFragment attached to an AboutActivity is checked for two behaviours.
 * First, its accessorComponent runs an AccessibilityAction only once an account exists in
 * AccountManager. Second, its presenterFactory builds every presenter that PresenterFactory
 * declares. The presenter check walks PresenterFactory's methods by reflection and compares the
 * sorted simple class names. Any method added to the interface therefore also needs its class name
 * added to the expected list.
 */
package ru.pelraro.presenter

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessibilityAction
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.ui.fragments.settings.AboutActivity
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class DialogPresenterFactoryTest {

    class Dialog : AbstractDialogAccessFragment() {
        /**
         * Exposes the dialog's presenterFactory so the reflective loop can call it.
         */
        val presenters get() = presenterFactory
    }

    @Test
    fun dialogRunsActionsOnlyWithAccessAndCreatesEveryPresenter() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        val dialog = Dialog()
        screen.get().supportFragmentManager.beginTransaction().add(dialog, "d").commitNow()

        val events = mutableListOf<String>()
        val callBack = object : AccessCallBack {
            override fun onCancelled(): Boolean { events += "cancelled"; return true }
            override fun onAccessDenied() { events += "denied" }
            override fun onAccessed() {}
        }
        val action = AccessibilityAction { events += "ran" }
        // With no account registered, the action does not run and the callback records
        // "cancelled". After one account is added to AccountManager's shadow, the same call runs
        // the action, which gives the asserted list.
        dialog.accessorComponent.addAction(action, callBack)
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        dialog.accessorComponent.addAction(action, callBack)
        assertEquals(listOf("cancelled", "ran"), events)

        // Each presenter the factory names comes from the factory the dialog got on attach.
        val created = PresenterFactory::class.java.methods.map { method ->
            val args = method.parameterTypes.map { type ->
                when {
                    // Context parameters get the live activity, and primitive booleans get false.
                    type == Context::class.java -> screen.get()
                    // Every other parameter type gets a dynamic proxy whose boolean methods return
                    // false and whose other methods return null. java.lang.reflect.Proxy only
                    // accepts interfaces, so a parameter of a class type would throw
                    // IllegalArgumentException here.
                    type == Boolean::class.javaPrimitiveType -> false
                    else -> Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, _ ->
                        if (m.returnType == Boolean::class.javaPrimitiveType) false else null
                    }
                }
            }
            // The !! makes a factory method that returns null fail the test.
            method.invoke(dialog.presenters, *args.toTypedArray())!!.javaClass.simpleName
        }.sorted()
        assertEquals(listOf("AccountChooserPresenterImpl", "AccountLabelPresenterImpl", "AccountsPopupPresenterImpl",
            "AddAttachmentsPresenterImpl", "AttachesPreviewListPlatePresenterImpl", "BonusSectionPresenterImpl",
            "BottomAppBarPresenterImpl", "CloudSectionPresenterImpl", "FastReplyPresenterImpl",
            "FolderChooserPresenterImpl", "MarusiaFeaturePresenterImpl", "MyTargetAdsPresenterImpl",
            "NewEmailPopupPresenterImpl", "OperationConfirmPresenterImpl", "PaymentsSectionPresenterImpl",
            "ScannerFeaturePresenterImpl", "TaxiPresenterImpl"), created)
        // Takes the activity through pause, stop and destroy so the dialog and its presenters are
        // torn down with it.
        screen.pause().stop().destroy()
    }
}
