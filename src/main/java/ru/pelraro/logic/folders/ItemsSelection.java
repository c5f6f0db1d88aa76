package ru.pelraro.logic.folders;

import java.util.List;

import ru.pelraro.logic.content.MailListItem;

/**
 * A list part whose items can be selected.
 */
public interface ItemsSelection {
    List<? extends MailListItem<?>> getSelectedItems();
}
