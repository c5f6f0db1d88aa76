package ru.pelraro.presenter

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.interactor.CrossPromoInteractor
import ru.pelraro.interactor.CurrentAccountStateInteractor.AccountInfo
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.ui.fragments.settings.AboutActivity

@RunWith(RobolectricTestRunner::class)
class FactoriesTest {

    class Dialog : AbstractDialogAccessFragment() {
        val factory get() = presenterFactory
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun openDialog(): Pair<AboutActivity, Dialog> {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val dialog = Dialog()
        dialog.show(activity.supportFragmentManager, "d")
        activity.supportFragmentManager.executePendingTransactions()
        return activity to dialog
    }

    private fun interactorsOf(dialog: Dialog) = dialog.viewModelStore.keys().map { it.substringAfterLast('.') }.toSet()

    @Test
    fun everyPresenterIsWiredToTheDialogsInteractorFactory() {
        val (_, dialog) = openDialog()
        val f = dialog.factory
        val presenters = listOf(
            f.createAccountLabelPresenter(object : ru.pelraro.ui.account.label.AccountLabelPresenter.View {}),
            f.createCloudSectionPresenter(object : ru.pelraro.ui.cloud.presenter.CloudSectionPresenter.View {}, app),
            f.createFastReplyPresenter(object : ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter.SmartReplyLoadedListener {}),
            f.createMyTargetAdsPresenter(object : ru.pelraro.ui.mytarget.presenter.MyTargetAdsPresenter.View {}),
            f.createBottomAppBarPresenter(object : ru.pelraro.ui.presenter.BottomAppBarPresenter.View {}),
        )
        assertEquals(listOf("AccountLabelPresenterImpl", "CloudSectionPresenterImpl", "FastReplyPresenterImpl",
            "MyTargetAdsPresenterImpl", "BottomAppBarPresenterImpl"), presenters.map { it!!.javaClass.simpleName })
        assertEquals(setOf("CurrentAccountStateInteractorImpl", "CloudSectionInteractorImpl", "FastReplyInteractorImpl",
            "CrossPromoInteractorImpl", "UnreadMessagesStateInteractorImpl"), interactorsOf(dialog))
    }

    @Test
    fun interactorActionRunsOnlyWithAccess() {
        val (activity, dialog) = openDialog()
        val factory = InteractorFactoryCreator.createInteractorFactory(activity, InteractorObtainers.with(dialog),
            activity.interactorAccessor)
        val ads = factory.createCrossPromoInteractor()
        val events = mutableListOf<String>()
        ads.adsChannel.observe { events += it.javaClass.simpleName }

        ads.loadAds()
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        ads.loadAds()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Cancelled", "Success"), events)
        assertTrue(ads.adsChannel.value is CrossPromoInteractor.LoadingAdsEvent.Success)
    }

    @Test
    fun currentAccountHeaderFollowsTheSelectedAccount() {
        val manager = AccountManager.get(app)
        for ((login, first) in listOf("a@my.com" to "Ann", "b@my.com" to "Bob")) {
            val account = Account(login, "com.my.mail")
            shadowOf(manager).addAccount(account)
            manager.setUserData(account, "account_key_first_name", first)
            manager.setUserData(account, "account_key_last_name", "Smith")
        }
        val (_, dialog) = openDialog()
        val header = InteractorFactoryCreator.createInteractorFactory(dialog.requireActivity(),
            InteractorObtainers.with(dialog), (dialog.requireActivity() as AboutActivity).interactorAccessor)
            .createCurrentAccountStateInteractor()
        header.refreshAccountInfo()
        assertEquals(AccountInfo("a@my.com", "Ann", "Smith"), header.accountInfoChannel.value)
        CommonDataManager.from(app).setCurrentLogin("b@my.com")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AccountInfo("b@my.com", "Bob", "Smith"), header.accountInfoChannel.value)
    }
}
