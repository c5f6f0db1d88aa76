/*
 * Tracks the mail list's checked items and applies delete or mark operations to given items
 * directly through the data manager's ORMLite DAOs. onSelectionChanged stores the list it receives
 * and, when the context is an activity, invalidates that activity's options menu. deleteItems
 * removes each item through the DAO for its runtime class and then drops them all from the
 * entities cache. markItems, for the unread-unset operation, clears each item's unread state
 * according to its type, then updates every item's row.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * A list's edit mode: holds the checked items and edits the items it is handed in the mail database
 * (a meta thread marked read has no new mail left).
 */
public class EditModeController implements OnMailItemSelectedListener {
    private final Context context;
    private List<MailListItem<?>> selected = new ArrayList<>();

    public EditModeController(Context context) {
        this.context = context;
    }

    @Override
    public void onSelectionChanged(List<MailListItem<?>> selected) {
        // Keeps the caller's list itself, not a copy.
        this.selected = selected;
        // the screen's menu follows the edit mode
        if (context instanceof Activity) {
            ((Activity) context).invalidateOptionsMenu();
        }
    }

    public List<MailListItem<?>> getSelected() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public void deleteItems(List<? extends MailListItem<?>> items) {
        for (MailListItem<?> item : items) {
            // Each item goes to the DAO for its own runtime class; the double cast lets that
            // generic DAO accept it.
            try {
                ((Dao<Object, Object>) (Dao<?, ?>) CommonDataManager.from(context).getDao(item.getClass())).delete(item);
            } catch (SQLException e) {
                // A database error ends the loop, so items before it stay deleted while the cache
                // below is not touched.
                throw new IllegalStateException(e);
            }
        }
        // Reached only after every delete succeeded.
        CommonDataManager.from(context).getEntitiesCache().removeAll(items);
    }

    @SuppressWarnings("unchecked")
    public void markItems(MarkOperation operation, List<? extends MailListItem<?>> items) {
        for (MailListItem<?> item : items) {
            // Only UNREAD_UNSET changes fields; for any other operation each item is still written
            // back unchanged.
            if (operation == MarkOperation.UNREAD_UNSET) {
                // A meta thread counts as read when its new mail count is zeroed, for example 5
                // becomes 0. Items of other types keep their fields but are still updated.
                if (item instanceof MetaThread) {
                    ((MetaThread) item).setNewEmailsCount(0);
                } else if (item instanceof MailMessage) {
                    ((MailMessage) item).setUnread(false);
                } else if (item instanceof MailThreadRepresentation) {
                    ((MailThreadRepresentation) item).setUnread(false);
                }
            }
            try {
                ((Dao<Object, Object>) (Dao<?, ?>) CommonDataManager.from(context).getDao(item.getClass())).update(item);
            } catch (SQLException e) {
                // As with deletion, items updated before the failing one stay updated.
                throw new IllegalStateException(e);
            }
        }
    }
}
