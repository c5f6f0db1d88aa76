/*
 * Declares how the call screens get their presenters. There is one creation method per screen, and
 * each takes that screen's view and returns a presenter wired to it. The conversation method also
 * takes the room, call settings and an activity context.
 */
package ru.pelraro.calls.presenter

import android.content.Context
import ru.pelraro.calls.presenter.conversation.ConversationPresenter
import ru.pelraro.calls.presenter.enter.EnterCallContract
import ru.pelraro.calls.presenter.start.StartCallContract

internal interface PresenterFactory {
    fun createStartCallPresenter(view: StartCallContract.View): StartCallContract.Presenter

    fun createConversationPresenter(
        view: ConversationPresenter.View,
        videoEnabled: Boolean,
        roomId: String,
        roomUrl: String,
        isNewConversation: Boolean,
        activityContext: Context
    ): ConversationPresenter

    fun createEnterCallPresenter(view: EnterCallContract.View, roomUrl: String): EnterCallContract.Presenter
}
