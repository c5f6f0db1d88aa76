/*
 * Drives the new-email popup by loading the account's top contacts through the contacts interactor
 * and deciding whether to show the popup or go straight to composing. onViewReady subscribes to
 * the interactor's state channel and starts the load, so it must run before the popup can list
 * contacts. Each action handler opens its screen, dismisses the popup, then records an analytics
 * event.
 */
package ru.pelraro.ui.popup.email

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.config.Configuration
import ru.pelraro.interactor.FeatureSupportProvider
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.interactor.MostPriorityContactsInteractor
import ru.pelraro.logic.content.DataManager
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.popup.PopupContract
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "NewEmailPopupPresenterImpl")
class NewEmailPopupPresenterImpl(interactorFactory: InteractorFactory,
                                 private val view: NewEmailPopupPresenter.View,
                                 private val analytics: MailAppAnalytics,
                                 private val dataManager: DataManager,
                                 private val newEmailPopupConfig: Configuration.NewEmailPopupConfig,
                                 private val featureSupportProvider: FeatureSupportProvider) : NewEmailPopupPresenter {

	private val mostPriorityContactsInteractor = interactorFactory.createMostPriorityContactsInteractor()

	override fun onViewReady(pinned: Boolean) {
		log.d("onViewReady!")
		// The observer does nothing while the popup is hidden, and it rebuilds the list from the
		// channel's current value instead of using the callback argument.
		mostPriorityContactsInteractor.contactsStateChannel.observe({
			if (view.isShown()) {
				log.d("Updating contacts for opened popup!")
				view.updateContacts(filteredContacts, newEmailPopupConfig.isCreateMeetAllEnabled, featureSupportProvider.isCallsSupported)
				analytics.newEmailPopupContactsUpdated()
			}
		})
		// One extra contact is requested because the own address is filtered out of the list
		val contactsCount = if (newEmailPopupConfig.contactsCount > 0) newEmailPopupConfig.contactsCount + 1 else 0
		// With contactsCount 5 this requests 6, and filteredContacts trims the result back to 5
		// after dropping the own address; a configured value of 0 or less requests 0.
		mostPriorityContactsInteractor.loadContacts(contactsCount)
		if (pinned) {
			log.d("Showing view!")
			// A pinned popup is shown at once with whatever state is already loaded, possibly an
			// empty list; the last argument is false here and true in onShowRequested.
			view.showContacts(filteredContacts, newEmailPopupConfig.isCreateMeetAllEnabled, featureSupportProvider.isCallsSupported, false)
		}
	}

	/**
	 * Returns contacts only when the loaded state belongs to the current login, otherwise an empty
	 * list; the own address is removed before the count limit, so login a, loaded [a, b, c] and
	 * count 2 give [b, c].
	 */
	private val filteredContacts: List<ContactModel>
		get() = mostPriorityContactsInteractor.contactsStateChannel.value?.takeUnless { isNotOwnEmail(it) }?.let { data ->
			data.contacts.filter { it.email != data.login }.take(newEmailPopupConfig.contactsCount)
		} ?: emptyList()

	override fun onContactClicked(contact: ContactModel, position: Int) {
		log.d("onContactClicked! Email=" + contact.email + ", position=" + position)
		view.openWriteEmail(contact.email, WayToOpenNewEmail.NEW_EMAIL_POPUP_CONTACT_CLICKED)
		view.dismiss(false)
		// Analytics receives a 1-based position, so the first item (position 0) reports 1.
		analytics.newEmailPopupContactClicked(position + 1)
	}

	override fun onEmailToMyselfClicked() {
		log.d("onEmailToMyselfClicked!!")
		view.openWriteEmail(dataManager.getCurrentLogin(), WayToOpenNewEmail.NEW_EMAIL_POPUP_EMAIL_TO_MYSELF)
		view.dismiss(false)
		analytics.newEmailPopupEmailToMyselfClicked()
	}

	override fun onWriteEmailClicked() {
		log.d("onWriteNewEmailClicked!")
		view.openWriteEmail(null, WayToOpenNewEmail.NEW_EMAIL_POPUP_WRITE_EMAIL)
		view.dismiss(false)
		analytics.newEmailPopupWriteEmailClicked()
	}

	override fun onCreateCallClicked() {
		view.openCalls()
		view.dismiss(false)
		analytics.newEmailPopupCreateCall()
	}

	override fun onShowRequested(): Boolean {
		log.d("onShowRequested!")

		val data = mostPriorityContactsInteractor.contactsStateChannel.value
		val canCreateMeetAll = newEmailPopupConfig.isCreateMeetAllEnabled
		val canCreateCall = featureSupportProvider.isCallsSupported

		// A skipped popup falls back to the plain compose screen; both branches return true.
		if (shouldSkipPopup(data, canCreateMeetAll, canCreateCall)) {
			view.openWriteEmail(null, WayToOpenNewEmail.FAB_BUTTON)
		} else {
			val contacts = filteredContacts
			view.showContacts(contacts, canCreateMeetAll, canCreateCall, true)
			analytics.newEmailPopupView(contacts.size, canCreateMeetAll)
		}
		return true
	}

	private fun shouldSkipPopup(data: MostPriorityContactsInteractor.MostPriorityContactsState?, canCreateMeetAll: Boolean,
	                            canCreateCall: Boolean): Boolean {
		// The popup is skipped only when no contact data is usable and both meet-all and calls are
		// off; emptiness is tested on the unfiltered list, so a list holding only the own address
		// still shows the popup.
		return (data == null || data.contacts.isEmpty() || isNotOwnEmail(data)) && !canCreateMeetAll && !canCreateCall
	}

	private fun isNotOwnEmail(data: MostPriorityContactsInteractor.MostPriorityContactsState): Boolean {
		return data.login != dataManager.getCurrentLogin()
	}

	override fun onPopupCancelled(way: PopupContract.CancelWay) {
		analytics.newEmailPopupCancelled(way.toString())
	}

	companion object {
		private val log = Log.getLog(NewEmailPopupPresenter::class.java)
	}
}
