package ru.pelraro.logic.content;

import java.util.List;

/**
 * Told which mail list items are selected (checked for an edit) whenever the selection changes.
 */
public interface OnMailItemSelectedListener {
    void onSelectionChanged(List<MailListItem<?>> selected);
}
