/*
 * Shows a popup listing contacts as rows, followed by optional call and write-to-myself rows and a
 * final write-email row, and passes every click and cancel to a presenter. The host calls show()
 * to set the anchor, gravity and bottom bar; the presenter then calls back showContacts to build
 * and display the rows, or updateContacts to rebuild them while the popup is open. Back presses
 * and dismiss requests arrive through the owner delegate, and fade, anchor and allowed-zone taps
 * arrive as overrides; all four report a cancel way to the presenter. saveState writes a shown
 * flag that a later show() reads back to restore the popup after recreation.
 */
package ru.pelraro.ui.popup.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.calls.ui.CallsActivity
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.presenter.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.fragments.view.AppCompatRoundedImageView
import ru.pelraro.ui.popup.CustomPopupWindow
import ru.pelraro.ui.popup.PopupContract
import ru.pelraro.ui.popup.PopupOwnerDelegate
import ru.pelraro.ui.popup.PopupOwnerListener
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator
import ru.pelraro.utils.getViewRect

/**
 * Popup view for the new-email presenter; it builds its rows in code from a single item layout
 * instead of inflating a whole screen.
 */
@LogConfig(logLevel = Level.D, logTag = "NewEmailPopup")
class NewEmailPopup(
        context: Context,
        presenterFactory: PresenterFactory,
        private val onShowListener: ((isCallEnabled: Boolean) -> Unit)?,
        private val onVisibilityChangedListener: ((isShowing: Boolean) -> Unit)?,
        ownerDelegate: PopupOwnerDelegate)
    : CustomPopupWindow(context), PopupOwnerListener, NewEmailPopupPresenter.View {

    private val presenter: NewEmailPopupPresenter

    init {
        // Registers before the presenter is created, so back presses and dismiss requests from the
        // owner are routed to this popup's handlers.
        ownerDelegate.setListener(this)
        presenter = presenterFactory.createNewEmailPopupPresenter(this)
    }

    fun show(anchorView: View, gravity: Int, bottomBar: View, bundle: Bundle?) {
        setAnchorView(anchorView)
        setGravity(gravity)
        setBottomBar(bottomBar)
        // A null bundle is a fresh start, so the presenter gets false; only a bundle saved by
        // saveState while the popup was open gives true.
        val isShown = bundle != null && bundle.getBoolean(IS_SHOWN_EXTRA_KEY)
        presenter.onStart(isShown)
    }

    fun onStop() {
        presenter.onStop()
    }

    override fun isPopupShowing(): Boolean {
        return isShowing
    }

    override fun showContacts(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean, notifyListeners: Boolean) {
        // A second call while the popup is open is ignored, so the existing rows are not rebuilt;
        // use updateContacts to refresh them.
        if (!isPopupShowing()) {
            contentView = createScrollContainer(contacts, isEmailToMyselfEnabled, isCallButtonEnabled)
            onShowing(notifyListeners)
            showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0)
            // Tells the host whether the call row was included in this showing.
            onShowListener?.invoke(isCallButtonEnabled)
        }
    }

    override fun scrollToBottom() {
        // Posted so the scroll runs after the rows are laid out; before layout the scroll range is
        // not final.
        getPopupRootView().post {
            // Expects the ScrollView to be the first child of the first child of contentView;
            // changing that hierarchy makes these casts throw.
            val frameLayout = contentView as ViewGroup
            val linearContainer = frameLayout.getChildAt(0) as ViewGroup
            val scrollView = linearContainer.getChildAt(0) as ScrollView
            scrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun updateContacts(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean) {
        // With no popup on screen there is no view tree to rebuild, so the update is dropped.
        if (!isPopupShowing()) {
            return
        }
        val frameLayout = contentView as ViewGroup
        val linearContainer = frameLayout.getChildAt(0) as ViewGroup
        // Same child that scrollToBottom treats as the ScrollView; the old rows are removed first
        // so only one contacts layout sits in it.
        val linearContactsContainer = linearContainer.getChildAt(0) as ViewGroup
        linearContactsContainer.removeAllViews()
        val contactsLayout = createContactsLayout(contacts, isEmailToMyselfEnabled, isCallButtonEnabled)
        linearContactsContainer.addView(contactsLayout)
        contactsLayout.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first so the reposition runs once, on the first layout pass
                        // after the new rows are added.
                        contactsLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // The new rows can change the popup's size, so its location is recomputed
                        // from the anchor's on-screen rect; nothing happens if no anchor is set.
                        getAnchorView()
                                ?.let {
                                    getViewRect(it)
                                }
                                ?.let {
                                    updateLocation(it, false)
                                }
                    }
                }
        )
    }

    /**
     * Builds a send intent aimed at the sharing activity, tagged with the way the compose screen
     * was opened; a null email opens it with no recipient.
     */
    override fun openWriteEmail(email: String?, way: WayToOpenNewEmail) {
        val intent = WriteActivity.createIntent(context, Intent.ACTION_SEND)
                .setClass(context, SharingActivity::class.java)
                .addCategory(Intent.CATEGORY_DEFAULT)
        WriteActivity.putWayToOpen(intent, way)
        if (email != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        }
        context.startActivity(intent)
    }

    override fun openCalls() {
        CallsActivity.start(context)
    }

    private fun createScrollContainer(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean): View {
        val scrollView = ScrollView(context)
        scrollView.id = R.id.new_email_popup_scrollview
        val linearLayout = createContactsLayout(contacts, isEmailToMyselfEnabled, isCallButtonEnabled)
        scrollView.addView(linearLayout)
        return scrollView
    }

    private fun createContactsLayout(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.id = R.id.new_email_popup_linear_container
        // The tag holds the contact emails in the presenter's order, not the on-screen order.
        linearLayout.tag = contacts.map { it.email }
        // Becomes true once any row is added; the first row added while it is still false gets the
        // top padding from applyLineLayout.
        var isContacts = false
        for ((position, contact) in contacts.withIndex()) {
            // Each row is inserted at index 0, so on-screen order is reversed: for [a, b, c] the
            // rows read c, b, a, and c, the last contact, is on top and gets the top padding.
            linearLayout.addView(createContactItem(contact, linearLayout, position, position == contacts.size - 1), 0)
            isContacts = true
        }
        if (contacts.isNotEmpty()) {
            linearLayout.addView(createDivider())
        }
        // Order here fixes the on-screen order: the call row goes above the write-to-myself row.
        // Only the write-to-myself row, at the last index, gets the extra bottom padding.
        val actions = listOf<Actions>(Actions.CREATE_CALL, Actions.EMAIL_TO_MYSELF)
        for ((position, action) in actions.withIndex()) {
            when (action) {
                Actions.EMAIL_TO_MYSELF -> if(isEmailToMyselfEnabled) {
                    linearLayout.addView(createEmailToMyselfButton(linearLayout, !isContacts, position == actions.lastIndex))
                    isContacts = true
                }
                Actions.CREATE_CALL -> if(isCallButtonEnabled) {
                    linearLayout.addView(createCallButton(linearLayout, !isContacts, position == actions.lastIndex))
                    isContacts = true
                }
            }
        }
        // The write-email row is always added last; it gets the top padding only when no contact
        // or action row is above it.
        linearLayout.addView(createWriteEmailButton(linearLayout, !isContacts))
        return linearLayout
    }

    private fun createContactItem(contact: ContactModel, parent: ViewGroup, position: Int, applyLineLayout: Boolean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.new_email_popup_item, parent, false)
        view.isClickable = true
        view.isFocusable = true
        view.setOnClickListener {
            // Position is the index in the presenter's list, not the row's place on screen.
            presenter.onContactClicked(contact, position)
        }
        if (applyLineLayout) {
            applyLineLayout(view)
        }
        val imageView = view.findViewById<ImageView>(R.id.image)
        // The avatar loader is picked per contact account and loads the picture keyed by the
        // contact email.
        Locator.from(context)
                .locate(ImageLoaderRepository::class.java)
                .getAvatarLoader(contact.account)
                .loadAvatar(imageView, contact.email, context, null)
        val textViewName = view.findViewById<TextView>(R.id.name)
        textViewName.text = contact.email
        return view
    }

    private fun createEmailToMyselfButton(parent: ViewGroup, applyLineLayout: Boolean, isLast: Boolean): View {
        val layoutInflater = LayoutInflater.from(context)
        // For the last action the extra space is added both to the row height and to its bottom
        // padding, so the content keeps the normal line height.
        val paddingBottom = if (isLast) getDimen(R.dimen.new_email_popup_email_to_myself_padding_bottom) else 0
        val view = layoutInflater.inflate(R.layout.new_email_popup_item, parent, false)
        view.id = R.id.new_email_popup_email_to_myself_button
        view.isClickable = true
        view.isFocusable = true
        view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getDimen(R.dimen.new_email_popup_line_height) + paddingBottom)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
        view.setOnClickListener { presenter.onEmailToMyselfClicked() }
        // Replaces the layout params set above with the fixed popup width and line height plus top
        // padding, while the bottom padding set above is kept.
        if (applyLineLayout) {
            applyLineLayout(view)
        }
        val imageView = view.findViewById<ImageView>(R.id.image)
        imageView.setImageResource(R.drawable.ic_email_to_myself_circle)
        val name = context.getString(R.string.new_email_popup_write_to_myself)
        val textViewName = view.findViewById<TextView>(R.id.name)
        textViewName.text = name
        return view
    }

    private fun createWriteEmailButton(parent: ViewGroup, applyLineLayout: Boolean): View {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.new_email_popup_item, parent, false)
        view.id = R.id.new_email_popup_write_email_button
        view.setBackgroundResource(R.drawable.contrast_primary_ripple)
        view.isClickable = true
        view.isFocusable = true
        view.setOnClickListener { presenter.onWriteEmailClicked() }
        if (applyLineLayout) {
            applyLineLayout(view)
        }
        val imageView = view.findViewById<AppCompatRoundedImageView>(R.id.image)
        // Corner radius 0 and CENTER scaling show the button drawable square and unscaled, unlike
        // the round avatars in the other rows.
        imageView.setCornerRadius(0f)
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.context, R.drawable.new_email_btn))
        val textViewName = view.findViewById<TextView>(R.id.name)
        textViewName.text = context.getString(R.string.new_email_popup_write_email)
        // Inverse text color to contrast with the ripple background set above.
        textViewName.setTextColor(getColor(R.color.text_inverse))
        return view

    }

    private fun createCallButton(parent: ViewGroup, applyLineLayout: Boolean, isLast: Boolean): View {
        val layoutInflater = LayoutInflater.from(context)
        // Same padding rule as the write-to-myself row, but as the first action this row is never
        // last, so its extra padding is always 0.
        val paddingBottom = if (isLast) getDimen(R.dimen.new_email_popup_email_to_myself_padding_bottom) else 0
        val view = layoutInflater.inflate(R.layout.new_email_popup_item, parent, false)
        view.id = R.id.new_email_popup_create_call_button
        view.isClickable = true
        view.isFocusable = true
        view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getDimen(R.dimen.new_email_popup_line_height) + paddingBottom)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
        view.setOnClickListener { presenter.onCreateCallClicked() }
        if (applyLineLayout) {
            applyLineLayout(view)
        }
        val imageView = view.findViewById<ImageView>(R.id.image)
        imageView.setImageResource(R.drawable.ic_create_call)
        val name = context.getString(R.string.new_email_popup_create_call)
        val textViewName = view.findViewById<TextView>(R.id.name)
        textViewName.text = name
        return view
    }

    override fun notifyVisibilityChanged(isShowing: Boolean) {
        // Lets the host react to the popup appearing and disappearing.
        onVisibilityChangedListener?.invoke(isShowing)
    }

    override fun onFadeClicked() {
        presenter.onCancel(PopupContract.CancelWay.FADE_CLICKED)
    }

    override fun onAnchorViewClicked() {
        presenter.onCancel(PopupContract.CancelWay.ANCHOR_VIEW_CLICKED)
    }

    override fun onAllowedZoneClicked() {
        presenter.onCancel(PopupContract.CancelWay.ALLOWED_ZONE_CLICKED)
    }

    override fun dismissPopup(notifyListeners: Boolean) {
        // Guards against dismissing twice when several cancel paths fire together.
        if (!isDismissing()) {
            onDismissing(notifyListeners)
            dismiss()
        }
    }

    private fun cancelOnBack() {
        // The presenter is told the cancel way before the popup closes; here listeners are
        // notified, unlike owner-driven dismissals.
        presenter.onCancel(PopupContract.CancelWay.BACK_BUTTON_CLICKED)
        dismissPopup(true)
    }

    override fun saveState(outState: Bundle) {
        outState.putBoolean(IS_SHOWN_EXTRA_KEY, isPopupShowing())
    }

    /**
     * Returns true to consume the back press only when the popup was open and has now been
     * cancelled.
     */
    override fun onBackPressed(): Boolean {
        if (isPopupShowing()) {
            cancelOnBack()
            return true
        }
        return false
    }

    override fun onDismissRequested() {
        // Owner-driven dismissal: listeners are not notified.
        dismissPopup(false)
    }

    override fun onDismissIfShowing() {
        // Like onDismissRequested, but does nothing when the popup is already closed.
        if (isPopupShowing()) {
            dismissPopup(false)
        }
    }

    private fun createDivider(): View {
        val view = View(context)
        view.setBackgroundColor(getColor(R.color.divider))
        // Full-width line whose height is the primary divider dimension; placed only between
        // contacts and the action rows.
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDimen(R.dimen.divider_primary))
        return view
    }

    private fun applyLineLayout(view: View) {
        val paddingTop = getDimen(R.dimen.new_email_popup_padding_top)
        // Fixed popup width; the height is the line height plus top padding, so the row content
        // keeps its normal height below the added padding.
        view.layoutParams = LinearLayout.LayoutParams(getDimen(R.dimen.new_email_popup_width), getDimen(R.dimen.new_email_popup_line_height) + paddingTop)
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }

    private enum class Actions {
        EMAIL_TO_MYSELF, CREATE_CALL
    }

    companion object {
        /**
         * Prefixed with the class name so the flag cannot clash with other entries in the host's
         * saved-state bundle.
         */
        private val IS_SHOWN_EXTRA_KEY = NewEmailPopup::class.java.name + "_is_shown_extra"
    }
}
