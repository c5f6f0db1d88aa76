/*
 * Base presenter for payment plates. It gathers analytics, preferences, a configuration snapshot
 * and a data manager from the context. Meta requests go to an interactor, and each value on the
 * interactor's channel triggers updatePaymentStatus. isPlateApplicable filters meta by skin, the
 * show flag and non-blank URLs. Helpers tag URLs with from=die and read the mailbox login and the
 * place name for subclasses.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.channel.observe
import ru.pelraro.utils.UriUtils

abstract class AbstractPlatePresenter(context: Context, private val placeOfShowing: PlaceOfShowing, interactorFactory: InteractorFactory) : PlatePresenter {
    private val dataManager: DataManager = CommonDataManager.from(context)
    protected val analytics = MailAppDependencies.analytics(context)
    protected val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Captured once at construction and not read again later.
     */
    protected val configuration: Configuration = ConfigurationRepository.from(context).configuration
    protected var paymentMeta: MailPaymentsMeta? = null
    /**
     * Each presenter gets its own empty Bundle for subclasses to fill.
     */
    protected val extras = Bundle()

    /**
     * Created once per presenter, and the channel observation in init is set up on this instance.
     */
    private val paymentMetaInteractor = interactorFactory.createRequestPaymentMetaInteractor()

    init {
        // A value on this channel is a refreshed meta (the interactor sends only on success): the
        // presenter re-reads it and shows its status.
        paymentMetaInteractor.getPaymentMetaChannel().observe { _ ->
            updatePaymentStatus()
        }
    }

    /**
     * True only when the skin equals plateId, show is true, and both paymentUrl and detailedUrl
     * are non-blank. For example, a matching skin with paymentUrl " " returns false.
     */
    override fun isPlateApplicable(meta: MailPaymentsMeta) =
            (meta.skin == plateId)
                    .takeIf { it }
                    ?.let { meta }
                    ?.takeIf { it.show }
                    ?.takeIf { it.paymentUrl.isNotBlank() }
                    ?.takeIf { it.detailedUrl.isNotBlank() } != null


    override fun requestPaymentMeta(messageId: String, rowId: Long, folderName: String?) {
        paymentMetaInteractor.requestPaymentMeta(messageId, rowId, folderName)
    }

    /**
     * The URL is parsed and passed with the name "from" and the value "die" to
     * replaceOrAppendQueryParameter, and the result is turned back into a string.
     */
    protected fun withSourceParam(url: String): String = UriUtils.replaceOrAppendQueryParameter(Uri.parse(url), "from", "die").toString()

    /**
     * On the JVM both overloads would compile to withSourceParam(String): String, so the extension
     * gets its own name.
     */
    @JvmName("withSourceParamOf")
    protected fun String.withSourceParam(): String = withSourceParam(this)

    /**
     * Read through the data manager's mailbox context profile on every access.
     */
    protected val mailboxLogin: String
        get() = dataManager.run { mailboxContext.run { profile.login } }

    /**
     * The enum constant's name, such as "READ_MAIL".
     */
    protected val placeName
        get() = placeOfShowing.toString()


}
