/*
 * Builds the action menu for the toolbar above a thread's messages by adding predefined actions to
 * an ActionMenuBuilder and binding each one to a ThreadActionListener callback.
 */
package ru.pelraro.ui.fragments.view

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BarPlace
import ru.pelraro.logic.content.PredefinedMenuAction
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.ActionMenu
import ru.pelraro.ui.fragments.mailbox.ActionMenuBuilder

class ActionMenuFactory {

    fun createMessagesInThreadToolbar(dataManager: CommonDataManager, listener: ThreadActionListener, configuration: Configuration, hideActions: Boolean): ActionMenu {
        val builder = ActionMenuBuilder(configuration, BarPlace.MESSAGES_IN_THREAD_TOOLBAR)
        val viewActionMode = configuration.getThreadViewActionMode()
        // hideActions blocks both groups, so when it is true the built menu holds none of these
        // actions.
        if (viewActionMode.needShowFlagOnToolbar() && !hideActions) {
            builder.addAction(PredefinedMenuAction.FLAG.action, ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onToggleFlagAction)
        }
        // With both toolbar modes on and archive available, five actions are added in the order
        // flag, move, spam, archive, delete. Without archive, four are added.
        if (viewActionMode.needShowFunctionOnToolbar() && !hideActions) {
            builder.addAction(PredefinedMenuAction.MOVE.action, ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onMoveAction)
                .addAction(PredefinedMenuAction.SPAM.action, ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onSpamAction)
            if (dataManager.isArchiveAvailable()) {
                builder.addAction(PredefinedMenuAction.ARCHIVE.action, ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onArchiveAction)
            }
            builder.addAction(PredefinedMenuAction.DELETE.action, ActionMenu.VisibilityType.ALWAYS_SHOWN, listener::onDeleteAction)
        }
        return builder.build()
    }
}
