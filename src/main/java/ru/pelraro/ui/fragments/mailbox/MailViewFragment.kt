/*
 * Shows one message. onViewCreated reads it from CommonDataManager by the login and message-id
 * arguments, sets the subject, and loads the snippet as HTML into a script-enabled WebView that
 * has two JavaScript bridges. It then builds five plate delegates from either the thread factory
 * or the single-mail factory. The fragment implements the plate-owner, view-owner, accessibility,
 * category and attach-owner interfaces and passes itself to each delegate in those roles. Plate
 * state travels through the saved-instance bundle, and onResume is forwarded to every plate. The
 * options menu appears only for a message with attachments and saves them all through the access
 * processor.
 */
package ru.pelraro.ui.fragments.mailbox

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.interactor.InteractorFactoryCreator
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMetaParser
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.ReadMailPlateDelegatesFactory
import ru.pelraro.ui.fragments.mailbox.plates.ThreadPlateDelegatesFactory
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewDelegate
import ru.pelraro.ui.fragments.view.toolbar.theme.SlideStackToolbarConfiguration
import ru.pelraro.ui.webview.AttachNavigatorImpl
import ru.pelraro.ui.webview.AttachmentsInteractor
import ru.pelraro.utils.Locator

/**
 * An opened message (alone, or inside its thread): its subject and, under it, the pay plates that its payment meta
 * calls for. The plates keep their expanded state across recreation. The mail body's page reaches the app through
 * the AMP bridge and the form-submit guard. Its menu saves all of its attachments into the Downloads folder.
 */
class MailViewFragment : AbstractAccessFragment(), AbstractPlateDelegate.PlateOwner, AbstractPlateDelegate.PlateViewOwner,
        AbstractPlateDelegate.AccessibilityProvider, MonetaViewDelegate.MessageCategoryProvider, ReceiptViewDelegate.AttachOwner,
        AmpBridge.AmpLoadingListener, SubmitHandlerListener {

    private var message: MailMessage? = null
    private var plates: List<AbstractPlateDelegate> = emptyList()
    private lateinit var attachments: AttachmentsInteractor

    /**
     * Each read goes back to the data manager and parses the meta again; only the first parsed
     * entry is used, and an empty parse result gives null.
     */
    override val paymentMetaInfo: MailPaymentsMeta?
        get() = MailPaymentsMetaParser.parse(loadMessage()?.mailPaymentsMeta).firstOrNull()
    /**
     * The !! throws if the fragment was made without the arguments that newInstance puts in.
     */
    override val messageId: String
        get() = requireArguments().getString(ARG_MESSAGE_ID)!!
    /**
     * This is the cached message's folder id, so it is 0 until onViewCreated has loaded the
     * message, or when no message was found.
     */
    override val messageRowId: Long
        get() = message?.folderId ?: 0L
    /**
     * The same number as text, so "0" before the message is loaded.
     */
    override val folderName: String
        get() = messageRowId.toString()
    override val login: String
        get() = requireArguments().getString(ARG_LOGIN)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    /** The toolbar configuration's menu of an opened message, for a message with attachments. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The message is looked up again rather than taken from the cached field. When it is
        // missing or has no attachments nothing is inflated, so the save-all item cannot be
        // chosen.
        if (!loadMessage()?.attaches.isNullOrEmpty()) inflater.inflate(SlideStackToolbarConfiguration(requireContext()).mailViewMenu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.mail_view_save_all_attaches) return super.onOptionsItemSelected(item)
        // The click is consumed even when the message is gone, so no other handler sees it.
        val message = loadMessage() ?: return true
        // The target is the public Downloads directory as a file URI, the folder id goes as text,
        // and a null attachment list is sent as empty.
        getAccessProcessor().process(SaveAllAttachesEvent(this, message.attaches.orEmpty(), login, message.folderId.toString(),
                Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))))
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.mail_view_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cached here for the getters and getCategory; a missing message leaves the subject empty
        // and the body blank.
        message = loadMessage()
        view.findViewById<TextView>(R.id.mail_view_subject).text = message?.subject
        val activity = requireActivity()
        val body = view.findViewById<WebView>(R.id.mail_view_body)
        // Script must be on for the page to reach the two bridges added below.
        body.settings.javaScriptEnabled = true
        val config = Locator.from(activity).locate(ConfigurationRepository::class.java).configuration
        // The bridge gets the configuration's AMP settings and the message's snippet, sender and
        // recipients, with this fragment as its loading listener.
        body.addJavascriptInterface(AmpBridge(config.ampConfig, message?.snippet, message?.from, message?.to, this),
                AMP_BRIDGE_NAME)
        body.addJavascriptInterface(SubmitHandlerJsBridge(this, activity.applicationContext), SubmitHandlerJsBridge.JS_CLASS_NAME)
        // A null base URL with the snippet as the whole document; an absent message loads an empty
        // page.
        body.loadDataWithBaseURL(null, message?.snippet ?: "", "text/html", "utf-8", null)
        // The host activity must be a BaseMailActivity, or this cast throws ClassCastException.
        val interactors = InteractorFactoryCreator.createInteractorFactory(activity, InteractorObtainers.with(this),
                (activity as BaseMailActivity).interactorAccessor)
        attachments = AttachNavigatorImpl(activity).createAttachmentsInteractor(interactors)
        // The in-thread argument picks the factory; both are called through the same five create
        // methods below.
        val factory = if (requireArguments().getBoolean(ARG_IN_THREAD)) ThreadPlateDelegatesFactory() else ReadMailPlateDelegatesFactory()
        plates = listOf(
                factory.createReceiptDelegate(this, this, this, activity, this, interactors),
                factory.createAbandonedCartDelegate(this, this, activity, interactors),
                factory.createFinesDelegate(this, this, activity, interactors),
                factory.createMobilesPaymentDelegate(this, this, activity, interactors),
                factory.createMonetaDelegate(this, this, this, activity, this, interactors))
        // Restoring before the visibility check lets the check below see each plate's restored
        // state.
        savedInstanceState?.let { state -> plates.forEach { it.onRestoreInstanceState(state) } }
        // Only plates that report themselves visible are shown and promoted.
        plates.filter { it.isPlateVisible() }.forEach {
            it.setPlateVisible(true)
            it.promoteIfNotRotating()
        }
    }

    override fun onResume() {
        super.onResume()
        plates.forEach { it.onResume() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Every plate writes into the same bundle, so their keys must not clash.
        plates.forEach { it.onSaveInstanceState(outState) }
    }

    override fun showView(view: View) {
        val container = requireView().findViewById<LinearLayout>(R.id.mail_view_plates)
        // A view that already has a parent is left in place, which keeps repeated calls from
        // adding it twice, since addView throws for a child that already has a parent.
        if (view.parent == null) container.addView(view)
    }

    /**
     * The view is detached from whatever parent holds it; a view with no parent is ignored.
     */
    override fun hideView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Falls back to NONE before the message is loaded or when it has no category.
     */
    override fun getCategory(): MailItemTransactionCategory = message?.transactionCategory ?: MailItemTransactionCategory.NONE

    /** The message's attachment part (a receipt) opens in the attachments gallery, as the message's attachments do. */
    override fun openPart(partId: String) {
        attachments.loadAttach(messageId, 0, partId, null)
    }

    /** Page script calls it off the main thread; the body is laid out again for the loaded content. */
    override fun onLoaded() {
        // WebView calls belong on its own thread, so requestLayout is posted to it; the null
        // checks skip the work once the fragment's view is gone.
        view?.findViewById<WebView>(R.id.mail_view_body)?.let { it.post { it.requestLayout() } }
    }

    /** The page held back a form of the letter: the user is told it was not sent. */
    override fun onSubmitPrevented() {
        // Returns without a dialog when the fragment is detached and has no context.
        val context = context ?: return
        AlertDialog.Builder(context).setMessage(R.string.mail_view_form_submit_prevented)
                .setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Every call is a fresh lookup by login and message id, not a read of the cached field.
     */
    private fun loadMessage(): MailMessage? = CommonDataManager.from(requireContext()).getMessage(login, messageId)

    companion object {
        private const val ARG_LOGIN = "login"
        private const val ARG_MESSAGE_ID = "message_id"
        private const val ARG_IN_THREAD = "in_thread"
        private const val AMP_BRIDGE_NAME = "AmpBridge"

        @JvmStatic
        fun newInstance(login: String, messageId: String, inThread: Boolean) = MailViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LOGIN, login)
                putString(ARG_MESSAGE_ID, messageId)
                putBoolean(ARG_IN_THREAD, inThread)
            }
        }
    }
}
